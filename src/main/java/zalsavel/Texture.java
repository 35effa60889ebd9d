/*
 * Tracks a texture's GL name, load state and sizes. Each instance registers in a weak set when
 * constructed, so invalidateAll can reset every texture when the context is recreated. recycle
 * queues names in pendingDeletes, and the canvas collects them with takePendingDeletes on the
 * render thread. Subclasses supply readiness, loading in onBind and reset handling. finalize
 * recycles with inFinalizer set so that subclasses can avoid touching bitmaps.
 */
package zalsavel;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * A texture a GLCanvas can draw. It has a content size (getWidth, getHeight) and, once loaded
 * into GL, a texture name and a texture size, which may be larger than the content. Loading
 * happens on the render thread the first time the texture is bound by a canvas.
 */
public abstract class Texture {
    /**
     * Only STATE_LOADED counts for isLoaded, so STATE_ERROR is treated like unloaded by every
     * check here.
     */
    protected static final int STATE_UNLOADED = 0;
    protected static final int STATE_LOADED = 1;
    protected static final int STATE_ERROR = -1;

    /**
     * Holds a value while textures are being recycled from a finalizer. Bitmaps must not be
     * recycled then, because other objects may still use them.
     */
    public static final ThreadLocal<Object> inFinalizer = new ThreadLocal<>();

    // Every live texture, so that a lost GL context can be reported to all of them.
    private static final WeakHashMap<Texture, Object> allTextures = new WeakHashMap<>();
    // Texture names released off the render thread, deleted by the canvas on its next frame.
    private static final ArrayList<Integer> pendingDeletes = new ArrayList<>();

    /**
     * -1 means no GL name; recycle queues only real names.
     */
    protected int id = -1;
    protected int state = STATE_UNLOADED;
    /**
     * Both stay -1 until a subclass calls setSize.
     */
    protected int width = -1;
    protected int height = -1;
    protected int textureWidth;
    protected int textureHeight;
    private boolean opaque = true;

    protected Texture() {
        synchronized (allTextures) {
            // The map holds keys weakly with null values, so registering does not keep a texture
            // alive. The lock is needed because WeakHashMap is not thread-safe and textures are
            // made on several threads.
            allTextures.put(this, null);
        }
    }

    /**
     * Sets the content size. The texture size is the next power of two of each side, which GL ES
     * 1.1 needs.
     */
    protected void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // For example, a 300 by 256 content size gives a 512 by 256 texture; a side of 0 or less
        // gives 0.
        this.textureWidth = width > 0 ? nextPowerOf2(width) : 0;
        this.textureHeight = height > 0 ? nextPowerOf2(height) : 0;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    public int getId() {
        return id;
    }

    public boolean isOpaque() {
        return opaque;
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    public boolean isLoaded() {
        return state == STATE_LOADED;
    }

    /**
     * Whether the texture has content that can be drawn now.
     */
    public abstract boolean isReady();

    /**
     * Whether this texture reacts to the event. Only those that do are reset by it.
     */
    protected abstract boolean canHandle(ViewerEvent event);

    /**
     * Called after the texture lost its GL name, so that it can drop or keep what it needs to
     * load again.
     */
    public abstract void onReset();

    /**
     * Loads the texture into the canvas' GL context if needed and reports whether it can be drawn.
     * Called on the render thread. A texture with nothing to upload stays unloaded.
     */
    protected boolean onBind(GLCanvas canvas) {
        return isLoaded();
    }

    public void draw(GLCanvas canvas, int x, int y) {
        canvas.drawTexture(this, x, y, getWidth(), getHeight());
    }

    public void draw(GLCanvas canvas, int x, int y, int w, int h) {
        canvas.drawTexture(this, x, y, w, h);
    }

    /**
     * Releases the GL name. The texture loads again the next time it is drawn.
     */
    public void recycle() {
        if (id != -1) {
            synchronized (pendingDeletes) {
                pendingDeletes.add(id);
            }
        }
        // The fields are reset even when there was no name, so recycling twice is harmless.
        id = -1;
        state = STATE_UNLOADED;
    }

    @Override
    protected void finalize() throws Throwable {
        // Any non-null value marks the thread; Texture.class is only a marker. The finally clears
        // it so later recycles on the finalizer thread are not mistaken for finalizer calls.
        inFinalizer.set(Texture.class);
        try {
            recycle();
        } finally {
            inFinalizer.set(null);
        }
        super.finalize();
    }

    /**
     * Called by the render thread when its GL context was created anew: every texture name of the
     * old context is gone, so every texture that handles the event loads again on its next draw.
     */
    public static void invalidateAll(ViewerEvent event) {
        ArrayList<Texture> textures;
        synchronized (allTextures) {
            // The set is copied under the lock and iterated outside it, so other threads can
            // register textures while onReset runs.
            textures = new ArrayList<>(allTextures.keySet());
        }
        synchronized (pendingDeletes) {
            // Queued names belonged to the lost context. Deleting them in the new one could delete
            // new textures that happen to reuse the same numbers, so they are dropped.
            pendingDeletes.clear();
        }
        for (Texture texture : textures) {
            if (texture.canHandle(event)) {
                // The fields are set directly instead of calling recycle(), so the dead id is not
                // queued for deletion.
                texture.id = -1;
                texture.state = STATE_UNLOADED;
                texture.onReset();
            }
        }
    }

    /**
     * Returns and forgets the names of textures recycled since the last call.
     */
    static int[] takePendingDeletes() {
        synchronized (pendingDeletes) {
            // The copy and the clear happen under one lock, so a name recycled on another thread
            // cannot slip in between and be lost.
            int[] ids = new int[pendingDeletes.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = pendingDeletes.get(i);
            }
            pendingDeletes.clear();
            return ids;
        }
    }

    /**
     * For example, 300 steps through 1, 2, 4 up to 256 and ends at 512; any n of 1 or less gives
     * 1.
     */
    static int nextPowerOf2(int n) {
        int result = 1;
        while (result < n) {
            result <<= 1;
        }
        return result;
    }
}
