/*
 * Draws every shape as the same unit-square triangle strip, which drawQuad scales and moves. The
 * matrix and alpha kept on the Java side therefore decide where, and how strongly, each draw
 * lands. setSize must run first, since it sets the viewport and projection and turns the matrix to
 * a y-down origin; beginFrame then starts each frame. save, setRotation and setColor push
 * SavedState entries that restore pops. Textured draws bind through Texture.onBind and are skipped
 * when that fails.
 */
package zalsavel;

import android.graphics.RectF;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL11;

/**
 * GLCanvas on OpenGL ES 1.1. The matrix and the alpha are kept here and loaded into GL for each
 * draw; the origin is the top-left corner of the surface with y growing downwards, in pixels.
 * setRotation(flags) and setColor(flags) save the state that the flags select (1 alpha, 2 matrix)
 * and, like save(), must be matched by a restore().
 */
public final class GLES11Canvas implements GLCanvas {
    /**
     * Bit flags of a saved state; save() sets both, so its restore brings back both alpha and
     * matrix.
     */
    private static final int SAVE_ALPHA = 1;
    private static final int SAVE_MATRIX = 2;

    private final GL11 gl;
    /**
     * The current model-view transform, in android.opengl.Matrix's column-major layout; it reaches
     * GL only inside drawQuad.
     */
    private final float[] matrix = new float[16];
    /**
     * Scratch array shared by multiplyMatrix and drawQuad; its contents last only within one call.
     */
    private final float[] temp = new float[16];
    private float alpha = 1.0f;
    private final ArrayList<SavedState> stack = new ArrayList<>();
    /**
     * Direct, native-order buffers, because glVertexPointer and glTexCoordPointer read them
     * outside the Java heap.
     */
    private final FloatBuffer vertices;
    /**
     * Rewritten in place by each textured draw.
     */
    private final FloatBuffer texCoords;

    private static final class SavedState {
        final int flags;
        final float alpha;
        /**
         * Null when the flags lack SAVE_MATRIX.
         */
        final float[] matrix;

        SavedState(int flags, float alpha, float[] matrix) {
            this.flags = flags;
            this.alpha = alpha;
            this.matrix = matrix;
        }
    }

    public GLES11Canvas(GL11 gl) {
        this.gl = gl;
        // A unit square as a triangle strip; each draw scales it to its rectangle.
        float[] square = {0, 0, 1, 0, 0, 1, 1, 1};
        vertices = allocate(square.length);
        vertices.put(square).position(0);
        texCoords = allocate(8);
        Matrix.setIdentityM(matrix, 0);
        // Depth, lighting and dither are switched off, as all drawing is flat 2D.
        gl.glDisable(GL11.GL_DEPTH_TEST);
        gl.glDisable(GL11.GL_LIGHTING);
        gl.glDisable(GL11.GL_DITHER);
        gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
        // The vertex pointer is set only here, so every draw reuses the unit square.
        gl.glVertexPointer(2, GL11.GL_FLOAT, 0, vertices);
        // Modulate multiplies the texture by the current color, which is how drawRegion applies
        // alpha.
        gl.glTexEnvf(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);
        // Bitmaps are uploaded with premultiplied alpha.
        gl.glBlendFunc(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL11.GL_BLEND);
    }

    private static FloatBuffer allocate(int floats) {
        // Four bytes per float.
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * Sets the surface size and resets the matrix so that (0, 0) is the top-left corner.
     */
    public void setSize(int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL11.GL_PROJECTION);
        gl.glLoadIdentity();
        // This projection has y rising from the bottom, so the matrix set below flips it.
        gl.glOrthof(0, width, 0, height, -1, 1);
        gl.glMatrixMode(GL11.GL_MODELVIEW);
        Matrix.setIdentityM(matrix, 0);
        // For a height of 800, the point (0, 0) goes to GL (0, 800), the top of the projection,
        // and (0, 800) goes to GL (0, 0).
        Matrix.translateM(matrix, 0, 0, height, 0);
        Matrix.scaleM(matrix, 0, 1, -1, 1);
        // Any saves left unmatched are dropped, and alpha starts over at full.
        stack.clear();
        alpha = 1.0f;
    }

    /**
     * Starts a frame: deletes textures recycled since the last one and clears to color (ARGB).
     */
    public void beginFrame(int color) {
        // Textures recycled since the previous frame are deleted here, once per frame.
        int[] ids = Texture.takePendingDeletes();
        if (ids.length > 0) {
            gl.glDeleteTextures(ids.length, ids, 0);
        }
        // For 0xFF202020 this clears to an opaque grey of 32/255 in each channel.
        float a = ((color >>> 24) & 0xff) / 255f;
        gl.glClearColor(((color >>> 16) & 0xff) / 255f, ((color >>> 8) & 0xff) / 255f, (color & 0xff) / 255f, a);
        gl.glClear(GL11.GL_COLOR_BUFFER_BIT);
    }

    private void save(int flags) {
        // The matrix is copied only when SAVE_MATRIX is set. Alpha is always recorded, but restore
        // uses it only with SAVE_ALPHA.
        stack.add(new SavedState(flags, alpha, (flags & SAVE_MATRIX) != 0 ? matrix.clone() : null));
    }

    @Override
    public void save() {
        save(SAVE_ALPHA | SAVE_MATRIX);
    }

    @Override
    public void setRotation(float flags) {
        // The float is cast to an int of flags, so 2.0f saves the matrix alone.
        save((int) flags);
    }

    @Override
    public void setColor(int flags) {
        save(flags);
    }

    @Override
    public void restore() {
        // Each restore needs a matching save; popping an empty stack fails this check.
        Assertions.check(!stack.isEmpty());
        SavedState state = stack.remove(stack.size() - 1);
        if ((state.flags & SAVE_ALPHA) != 0) {
            alpha = state.alpha;
        }
        if ((state.flags & SAVE_MATRIX) != 0) {
            System.arraycopy(state.matrix, 0, matrix, 0, 16);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        // Kept within 0 to 1.
        this.alpha = Assertions.clamp(alpha, 0.0f, 1.0f);
    }

    @Override
    public void translate(float x, float y) {
        Matrix.translateM(matrix, 0, x, y, 0);
    }

    @Override
    public void translatePixels(float x, float y) {
        // Rounded to whole pixels, so 10.6 moves by 11.
        translate(Math.round(x), Math.round(y));
    }

    @Override
    public void scale(float sx, float sy, float sz) {
        Matrix.scaleM(matrix, 0, sx, sy, sz);
    }

    @Override
    public void rotate(float angle, float x, float y, float z) {
        // A zero angle is skipped and leaves the matrix untouched.
        if (angle != 0.0f) {
            Matrix.rotateM(matrix, 0, angle, x, y, z);
        }
    }

    @Override
    public void multiplyMatrix(float[] m) {
        // The result is matrix times m, so m acts in the current local coordinates. It is computed
        // into temp and copied back.
        Matrix.multiplyMM(temp, 0, matrix, 0, m, 0);
        System.arraycopy(temp, 0, matrix, 0, 16);
    }

    @Override
    public void getMatrix(float[] out, int offset) {
        System.arraycopy(matrix, 0, out, offset, 16);
    }

    @Override
    public GL11 getGL() {
        return gl;
    }

    @Override
    public boolean isReady(Texture texture) {
        // True when onBind reports the texture ready to draw.
        return texture.onBind(this);
    }

    @Override
    public void flush() {
        gl.glFlush();
    }

    @Override
    public void fillRect(float x, float y, float w, float h, int color) {
        // Canvas alpha scales the color's alpha. With alpha 0.5, 0x80FF0000 gives a = 0.5 * 128 /
        // 255 ≈ 0.25, so it is drawn as red at 0.25.
        float a = alpha * ((color >>> 24) & 0xff) / 255f;
        // Transparent fills and empty rectangles draw nothing.
        if (a <= 0.0f || w <= 0 || h <= 0) {
            return;
        }
        // Texturing and texture coordinates are switched off so that the flat color is drawn.
        gl.glDisable(GL11.GL_TEXTURE_2D);
        gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        // Premultiplied, to match the blend function.
        gl.glColor4f(a * ((color >>> 16) & 0xff) / 255f, a * ((color >>> 8) & 0xff) / 255f, a * (color & 0xff) / 255f, a);
        drawQuad(x, y, w, h);
    }

    @Override
    public void drawTexture(Texture texture, int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        // The source is the texture's whole content in pixels; drawRegion later divides it by the
        // texture size.
        drawRegion(texture, 0, 0, texture.getWidth(), texture.getHeight(), x, y, w, h);
    }

    @Override
    public void drawTextureRegion(Texture texture, RectF source, RectF target) {
        if (target.width() <= 0 || target.height() <= 0) {
            return;
        }
        drawRegion(texture, source.left, source.top, source.right, source.bottom,
                target.left, target.top, target.width(), target.height());
    }

    /**
     * Draws the source part of the tile into the target, mixed towards color by ratio (0 keeps the
     * tile, 1 gives the plain color).
     */
    @Override
    public void drawTile(Texture tile, int color, float ratio, RectF source, RectF target) {
        // The tile is drawn unless the ratio is 1 or more, and the color is laid over it whenever
        // the ratio is above 0. For ratio 0.25 and 0xFF000000, the fill alpha is (int) (255 *
        // 0.25) = 63.
        if (ratio < 1.0f) {
            drawTextureRegion(tile, source, target);
        }
        if (ratio > 0.0f) {
            int a = (int) (((color >>> 24) & 0xff) * Assertions.clamp(ratio, 0.0f, 1.0f));
            fillRect(target.left, target.top, target.width(), target.height(), (a << 24) | (color & 0xffffff));
        }
    }

    private void drawRegion(Texture texture, float left, float top, float right, float bottom,
            float x, float y, float w, float h) {
        // Nothing is drawn at zero alpha or when the texture cannot be bound.
        if (alpha <= 0.0f || !texture.onBind(this)) {
            return;
        }
        float tw = texture.getTextureWidth();
        float th = texture.getTextureHeight();
        // Keeps the division below from using a zero size.
        if (tw <= 0 || th <= 0) {
            return;
        }
        // Pixel bounds become 0..1 coordinates in the order of the strip's corners: top-left,
        // top-right, bottom-left, bottom-right. A content width of 300 in a texture width of 512
        // gives a right edge of about 0.59.
        texCoords.put(0, left / tw).put(1, top / th).put(2, right / tw).put(3, top / th)
                .put(4, left / tw).put(5, bottom / th).put(6, right / tw).put(7, bottom / th);
        texCoords.position(0);
        gl.glEnable(GL11.GL_TEXTURE_2D);
        gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, texCoords);
        gl.glBindTexture(GL11.GL_TEXTURE_2D, texture.getId());
        // All four channels carry alpha, since the premultiplied textures are modulated by this
        // color.
        gl.glColor4f(alpha, alpha, alpha, alpha);
        drawQuad(x, y, w, h);
    }

    private void drawQuad(float x, float y, float w, float h) {
        // temp becomes matrix moved to (x, y) and scaled by (w, h), so unit corner (1, 1) lands at
        // (x + w, y + h); matrix itself is unchanged.
        Matrix.translateM(temp, 0, matrix, 0, x, y, 0);
        Matrix.scaleM(temp, 0, w, h, 1);
        // Loaded into the model-view matrix, the mode that setSize left selected.
        gl.glLoadMatrixf(temp, 0);
        gl.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);
    }
}
