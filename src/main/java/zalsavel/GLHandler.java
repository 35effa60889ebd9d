/*
 * Android Handler bound to a RenderSurface; it holds the surface's render-thread lock around every
 * message it dispatches.
 */
package zalsavel;

import android.os.Handler;
import android.os.Message;

/**
 * A main-thread handler whose messages run while the render thread of the surface is held, so
 * they can change the GL view tree and the models it draws from without racing a frame.
 */
public class GLHandler extends Handler {
    private final RenderSurface surface;

    public GLHandler(RenderSurface surface) {
        // A null surface is rejected by this check at construction.
        Assertions.check(surface != null);
        this.surface = surface;
    }

    @Override
    public void dispatchMessage(Message message) {
        surface.lockRenderThread();
        try {
            super.dispatchMessage(message);
        } finally {
            // Unlocked in finally, so a message that throws still releases the render thread.
            surface.unlockRenderThread();
        }
    }
}
