package zalsavel;

import android.os.SystemClock;

/**
 * Animation time of the GL views. It is read once per frame by the render thread, so every
 * animation drawn in one frame sees the same time.
 */
public final class Clock {
    /**
     * Uptime in ms at the start of the frame being drawn.
     */
    public static volatile long now = SystemClock.uptimeMillis();

    private Clock() {
    }

    /**
     * Called by the render thread at the start of every frame.
     */
    public static void update() {
        now = SystemClock.uptimeMillis();
    }
}
