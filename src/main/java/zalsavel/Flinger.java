/*
 * Holds a fling's settings as public fields for the page view to set, and turns a progress value
 * into a position along a power curve.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;

/**
 * The path of a fling of the current page. The page view fills in the start, the bounds and the
 * velocity; the position at progress p (0 to 1 over sequence ms) is start + distance * direction
 * * (1 - (1 - p)^friction), which starts at the fling's speed and slows down to a stop.
 */
public final class Flinger {
    public final ILogger logger = Logger.getLogger();
    public int startX;
    public int startY;
    public int minX;
    public int minY;
    public int maxX;
    public int maxY;
    public int friction;
    public double directionX;
    public double directionY;
    // Duration in ms and length in pixels of the fling.
    public int sequence;
    public int distance;
    public int targetX;
    public int targetY;

    /**
     * Progress is clamped to 0..1, and a friction below 1 counts as 1, which gives a straight
     * line. With friction 2 and progress 0.5 the result is 1 - 0.5^2 = 0.75, three quarters of the
     * way.
     */
    private float travelled(float progress) {
        float p = Assertions.clamp(progress, 0.0f, 1.0f);
        return (float) (1.0 - Math.pow(1.0 - p, Math.max(1, friction)));
    }

    public int getX(float progress) {
        // For start 100, distance 200, direction -1, friction 2 and progress 0.5, this gives 100 +
        // round(-150) = -50.
        return startX + (int) Math.round(distance * directionX * travelled(progress));
    }

    public int getY(float progress) {
        return startY + (int) Math.round(distance * directionY * travelled(progress));
    }
}
