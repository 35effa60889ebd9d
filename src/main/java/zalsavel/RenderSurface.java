/*
 * Implementations report their size and screen matrix and guard the GLView tree with a lock. Every
 * lockRenderThread call needs a matching unlockRenderThread, including when the guarded code
 * throws.
 */
package zalsavel;

import android.graphics.Matrix;

/**
 * The surface a GLView tree is attached to. It draws the tree on its own render thread, so views
 * ask it for a new frame instead of drawing themselves, and handlers that touch the tree from the
 * main thread take the render lock first.
 */
public interface RenderSurface extends GLRoot {
    int getWidth();

    int getHeight();

    /**
     * The surface's transform on screen. PhotoView inverts it to map a tap back into view
     * coordinates.
     */
    Matrix getMatrix();

    void lockRenderThread();

    void unlockRenderThread();
}
