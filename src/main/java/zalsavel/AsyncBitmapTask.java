package zalsavel;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL11;

/**
 * A texture whose content is a bitmap obtained on demand. getBitmap() supplies it, by default by
 * calling decodeBitmap() once and keeping the result; the first draw uploads it. A recyclable
 * texture hands the bitmap back through recycleBitmap() right after the upload and asks for it
 * again when the content has to be loaded anew, for example after the GL context was lost.
 */
public abstract class AsyncBitmapTask extends Texture {
    private Bitmap bitmap;
    private boolean recyclable = true;

    protected AsyncBitmapTask() {
    }

    /**
     * The bitmap to upload. The default decodes it once with decodeBitmap() and keeps it until it
     * is handed back.
     */
    protected Bitmap getBitmap() {
        if (bitmap == null) {
            bitmap = decodeBitmap();
        }
        return bitmap;
    }

    /**
     * Produces the content. Subclasses that override getBitmap() need not override this.
     */
    protected Bitmap decodeBitmap() {
        return null;
    }

    /**
     * Takes back a bitmap obtained from getBitmap() that this texture no longer needs.
     */
    protected abstract void recycleBitmap(Bitmap bitmap);

    public void setRecyclable(boolean recyclable) {
        this.recyclable = recyclable;
    }

    private void ensureSize() {
        if (width == -1) {
            Bitmap content = getBitmap();
            if (content != null) {
                setSize(content.getWidth(), content.getHeight());
            }
        }
    }

    @Override
    public int getWidth() {
        ensureSize();
        return width;
    }

    @Override
    public int getHeight() {
        ensureSize();
        return height;
    }

    @Override
    public int getTextureWidth() {
        ensureSize();
        return textureWidth;
    }

    @Override
    public int getTextureHeight() {
        ensureSize();
        return textureHeight;
    }

    @Override
    public boolean isReady() {
        return isLoaded() || getBitmap() != null;
    }

    @Override
    protected boolean canHandle(ViewerEvent event) {
        return true;
    }

    @Override
    public void onReset() {
        freeBitmap();
    }

    private void freeBitmap() {
        if (bitmap != null) {
            Bitmap old = bitmap;
            bitmap = null;
            recycleBitmap(old);
        }
    }

    @Override
    protected boolean onBind(GLCanvas canvas) {
        if (isLoaded()) {
            return true;
        }
        Bitmap content = getBitmap();
        if (content == null || content.isRecycled()) {
            state = STATE_ERROR;
            return false;
        }
        setSize(content.getWidth(), content.getHeight());
        GL11 gl = canvas.getGL();
        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        id = ids[0];
        gl.glBindTexture(GL11.GL_TEXTURE_2D, id);
        gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP_TO_EDGE);
        int format = GLUtils.getInternalFormat(content);
        int type = GLUtils.getType(content);
        // The texture gets power-of-two sides; the bitmap fills its top-left corner.
        gl.glTexImage2D(GL11.GL_TEXTURE_2D, 0, format, textureWidth, textureHeight, 0, format, type, null);
        GLUtils.texSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, content, format, type);
        state = STATE_LOADED;
        if (recyclable) {
            freeBitmap();
        }
        return true;
    }

    @Override
    public void recycle() {
        super.recycle();
        freeBitmap();
    }
}
