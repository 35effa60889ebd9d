/*
 * Turns a Bitmap into a GL ES 2 texture in whichever GL context is current on the calling thread,
 * so it must run on the renderer's GL thread.
 */
package zalsavel;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Uploads bitmaps as OpenGL ES 2 textures for the lucky wheel (WheelRenderer).
 */
public final class TextureLoader {
    private TextureLoader() {
    }

    /**
     * Creates a texture from the bitmap and stores its id at textures[index]; the bitmap is
     * recycled afterwards when asked to. The texture is smoothed both ways and clamped at the
     * edges, so the wheel's images keep clean borders while rotating.
     */
    public static void loadTexture(Bitmap bitmap, int[] textures, int index, boolean recycle) {
        // The new name is written at textures[index], so one array can hold several textures, one
        // slot each.
        GLES20.glGenTextures(1, textures, index);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[index]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Uploads level 0 into the texture bound just above, taking the format and type from the
        // bitmap; the bind has to come first.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (recycle) {
            // The bitmap can be recycled here because GL has already copied its pixels.
            bitmap.recycle();
        }
    }
}
