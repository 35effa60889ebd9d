/*
 * Extends the coloured quad to sample a bitmap texture instead of drawing a flat colour. It swaps
 * in texture shaders through the getter overrides and keeps a fixed texture-coordinate buffer.
 * updateScale sizes the quad from the bitmap's pixel size, a scale factor and the viewport's
 * longer side. draw repeats the parent's steps and also binds the texture to unit 0 and feeds in
 * texture coordinates.
 */
package zalsavel;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureQuad extends ColorQuad
{
    protected final String textureVertexShaderCode;
    protected final String textureFragmentShaderCode;
    protected FloatBuffer texCoordBuffer;
    protected final float[] texCoords;
    protected int texCoordHandle;
    protected int textureHandle;
    /**
     * GL texture name bound to GL_TEXTURE_2D on each draw; it must belong to the context this quad
     * draws in.
     */
    private int textureId;
    private float scale;
    private final int baseWidth;
    private final int baseHeight;
    
    public TextureQuad(final int textureId, final int baseWidth, final int baseHeight, final float scale) {
        this.textureVertexShaderCode = "uniform mat4 uMVPMatrix;attribute vec4 vPosition;attribute vec2 a_texCoord;varying vec2 v_texCoord;void main() {  gl_Position = uMVPMatrix * vPosition;  v_texCoord = a_texCoord;}";
        this.textureFragmentShaderCode = "precision mediump float;uniform vec4 vColor;varying vec2 v_texCoord;uniform sampler2D s_texture;void main() {gl_FragColor = texture2D( s_texture, v_texCoord );}";
        // One (u, v) pair per vertex in ColorQuad's vertex order, so vertex 0 at (1, -1) samples
        // (0, 1) and vertex 2 at (-1, 1) samples (1, 0).
        this.texCoords = new float[] { 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f };
        this.textureId = textureId;
        this.scale = scale;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        final ByteBuffer allocateDirect = ByteBuffer.allocateDirect(this.texCoords.length * 4);
        allocateDirect.order(ByteOrder.nativeOrder());
        (this.texCoordBuffer = allocateDirect.asFloatBuffer()).put(this.texCoords);
        this.texCoordBuffer.position(0);
    }
    
    /**
     * n is the viewport's longer side in pixels. For a 540-pixel-wide bitmap, scale 1.0 and n =
     * 1080, scaleX is 540 × 1.0 / 1080 = 0.5, so the 2-unit quad shrinks to 1 unit. n = 0 would
     * give infinity.
     */
    public void updateScale(final int n) {
        super.scaleX = this.baseWidth * this.scale / n;
        super.scaleY = this.baseHeight * this.scale / n;
    }
    
    @Override
    protected final String getVertexShader() {
        return "uniform mat4 uMVPMatrix;attribute vec4 vPosition;attribute vec2 a_texCoord;varying vec2 v_texCoord;void main() {  gl_Position = uMVPMatrix * vPosition;  v_texCoord = a_texCoord;}";
    }
    
    @Override
    protected final String getFragmentShader() {
        return "precision mediump float;uniform vec4 vColor;varying vec2 v_texCoord;uniform sampler2D s_texture;void main() {gl_FragColor = texture2D( s_texture, v_texCoord );}";
    }
    
    @Override
    public final void draw(final float[] array) {
        this.computeMatrix(array);
        GLES20.glUseProgram(super.program);
        super.positionHandle = GLES20.glGetAttribLocation(super.program, "vPosition");
        GLES20.glEnableVertexAttribArray(super.positionHandle);
        GLES20.glVertexAttribPointer(super.positionHandle, 3, 5126, false, super.vertexStride, super.vertexBuffer);
        super.colorHandle = GLES20.glGetUniformLocation(super.program, "vColor");
        GLES20.glUniform4fv(super.colorHandle, 1, super.color, 0);
        // 33984 is GL_TEXTURE0 and 3553 is GL_TEXTURE_2D; the sampler uniform set to 0 below must
        // match this unit.
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.textureId);
        this.textureHandle = GLES20.glGetUniformLocation(super.program, "s_texture");
        GLES20.glUniform1i(this.textureHandle, 0);
        this.texCoordHandle = GLES20.glGetAttribLocation(super.program, "a_texCoord");
        // 2 floats per vertex with stride 0, meaning the coordinates are tightly packed.
        GLES20.glVertexAttribPointer(this.texCoordHandle, 2, 5126, false, 0, this.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordHandle);
        super.mvpHandle = GLES20.glGetUniformLocation(super.program, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(super.mvpHandle, 1, false, super.mvpMatrix, 0);
        GLES20.glDrawElements(4, super.indices.length, 5123, super.indexBuffer);
        // Both attribute arrays are disabled so a later draw with another program does not read
        // them.
        GLES20.glDisableVertexAttribArray(super.positionHandle);
        GLES20.glDisableVertexAttribArray(this.texCoordHandle);
    }
}
