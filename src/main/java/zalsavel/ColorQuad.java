/*
 * Draws a flat-coloured square with OpenGL ES 2.0 and is the base for the textured quads. The
 * constructor copies the vertex and index arrays into native-order direct buffers, then compiles
 * and links a program from getVertexShader and getFragmentShader, so it must run on a thread with
 * a current GL context. Other threads set angle, scale and translation. Each draw rebuilds the
 * model matrix from those values, multiplies it by the caller's view-projection matrix and issues
 * one indexed draw of two triangles.
 */
package zalsavel;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ColorQuad
{
    protected FloatBuffer vertexBuffer;
    protected ShortBuffer indexBuffer;
    protected float[] vertices;
    protected short[] indices;
    float[] color;
    protected final int program;
    protected final String vertexShaderCode;
    protected final String fragmentShaderCode;
    protected int positionHandle;
    protected int colorHandle;
    protected int mvpHandle;
    protected final int vertexCount;
    /**
     * Bytes between consecutive vertices: 3 floats of 4 bytes each.
     */
    protected final int vertexStride;
    protected float[] rotationMatrix;
    protected float[] mvpMatrix;
    /**
     * The angle is in degrees; it and the scale and translation fields below are volatile so
     * values written on another thread are seen by computeMatrix on the GL thread.
     */
    public volatile float angle;
    volatile float scaleX;
    volatile float scaleY;
    volatile float translateX;
    volatile float translateY;
    
    public ColorQuad() {
        // Four corners of a 2x2 square centred on the origin in the z = 0 plane, three floats per
        // vertex.
        this.vertices = new float[] { 1.0f, -1.0f, 0.0f, 1.0f, 1.0f, 0.0f, -1.0f, 1.0f, 0.0f, -1.0f, -1.0f, 0.0f };
        // Two triangles, 0-1-2 and 0-2-3, which share the diagonal from vertex 0 to vertex 2 and
        // together cover the square.
        this.indices = new short[] { 0, 1, 2, 0, 2, 3 };
        this.color = new float[] { 0.0f, 0.76953125f, 0.22265625f, 1.0f };
        this.vertexShaderCode = "uniform mat4 uMVPMatrix;attribute vec4 vPosition;void main() {  gl_Position = uMVPMatrix * vPosition;}";
        this.fragmentShaderCode = "precision mediump float;uniform vec4 vColor;void main() {gl_FragColor = vColor;}";
        this.vertexCount = this.vertices.length / 4;
        this.vertexStride = 12;
        this.rotationMatrix = new float[16];
        this.mvpMatrix = new float[16];
        this.angle = 0.0f;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.translateX = 0.0f;
        this.translateY = 0.0f;
        // GL reads vertex data straight from native memory, so the buffer is direct and in native
        // byte order; 12 floats take 48 bytes.
        final ByteBuffer allocateDirect = ByteBuffer.allocateDirect(this.vertices.length * 4);
        allocateDirect.order(ByteOrder.nativeOrder());
        (this.vertexBuffer = allocateDirect.asFloatBuffer()).put(this.vertices);
        // Rewinding to 0 after put is needed because GL reads from the buffer's current position.
        this.vertexBuffer.position(0);
        // 6 shorts at 2 bytes each take 12 bytes.
        final ByteBuffer allocateDirect2 = ByteBuffer.allocateDirect(this.indices.length * 2);
        allocateDirect2.order(ByteOrder.nativeOrder());
        (this.indexBuffer = allocateDirect2.asShortBuffer()).put(this.indices);
        this.indexBuffer.position(0);
        this.program = GLES20.glCreateProgram();
        // The shaders come from the overridable getters, so subclasses can swap them in
        final String vertexShaderCode = this.getVertexShader();
        // 35633 is GL_VERTEX_SHADER and 35632 is GL_FRAGMENT_SHADER. Because the getters are
        // called from this constructor, a subclass override runs before the subclass's own fields
        // are set and must not depend on them.
        final int glCreateShader = GLES20.glCreateShader(35633);
        GLES20.glShaderSource(glCreateShader, vertexShaderCode);
        GLES20.glCompileShader(glCreateShader);
        GLES20.glAttachShader(this.program, glCreateShader);
        final String fragmentShaderCode = this.getFragmentShader();
        final int glCreateShader2 = GLES20.glCreateShader(35632);
        GLES20.glShaderSource(glCreateShader2, fragmentShaderCode);
        GLES20.glCompileShader(glCreateShader2);
        GLES20.glAttachShader(this.program, glCreateShader2);
        GLES20.glLinkProgram(this.program);
    }
    
    protected String getVertexShader() {
        return "uniform mat4 uMVPMatrix;attribute vec4 vPosition;void main() {  gl_Position = uMVPMatrix * vPosition;}";
    }
    
    protected String getFragmentShader() {
        return "precision mediump float;uniform vec4 vColor;void main() {gl_FragColor = vColor;}";
    }
    
    /**
     * array is the caller's combined projection and view matrix; attribute and uniform locations
     * are looked up again on every call.
     */
    public void draw(final float[] array) {
        this.computeMatrix(array);
        GLES20.glUseProgram(this.program);
        this.positionHandle = GLES20.glGetAttribLocation(this.program, "vPosition");
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        // 3 components of GL_FLOAT (5126) per vertex, not normalised, read with the 12-byte
        // stride.
        GLES20.glVertexAttribPointer(this.positionHandle, 3, 5126, false, this.vertexStride, this.vertexBuffer);
        this.colorHandle = GLES20.glGetUniformLocation(this.program, "vColor");
        GLES20.glUniform4fv(this.colorHandle, 1, this.color, 0);
        this.mvpHandle = GLES20.glGetUniformLocation(this.program, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(this.mvpHandle, 1, false, this.mvpMatrix, 0);
        // GL_TRIANGLES (4) over all 6 indices, read as GL_UNSIGNED_SHORT (5123).
        GLES20.glDrawElements(4, this.indices.length, 5123, this.indexBuffer);
        // Disabling the attribute array again stops it from staying enabled for the next draw that
        // uses this location.
        GLES20.glDisableVertexAttribArray(this.positionHandle);
    }
    
    /**
     * Builds mvpMatrix = array × T × S × R, so each vertex is rotated, then scaled, then
     * translated, then projected. With angle 90, scale 0.5 and translateY 0.1, corner (1, 1)
     * rotates about -z to (1, -1), scales to (0.5, -0.5) and moves to (0.5, -0.4).
     */
    protected final void computeMatrix(final float[] array) {
        Matrix.setRotateM(this.rotationMatrix, 0, this.angle, 0.0f, 0.0f, -1.0f);
        Matrix.setIdentityM(this.mvpMatrix, 0);
        Matrix.translateM(this.mvpMatrix, 0, this.translateX, this.translateY, 0.0f);
        Matrix.scaleM(this.mvpMatrix, 0, this.scaleX, this.scaleY, 1.0f);
        Matrix.rotateM(this.mvpMatrix, 0, this.angle, 0.0f, 0.0f, -1.0f);
        // multiplyMM's result must not share storage with either input, so the model matrix is
        // copied before the product is written back into mvpMatrix.
        final float[] model = this.mvpMatrix.clone();
        Matrix.multiplyMM(this.mvpMatrix, 0, array, 0, model, 0);
    }
}
