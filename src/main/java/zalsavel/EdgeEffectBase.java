/*
 * Base type of an edge glow. Subclasses size, pull, release and draw the effect. onAbsorb turns a
 * fling into a capped pull followed at once by a release, so a fling ends the same way a drag
 * does.
 */
package zalsavel;

import android.content.res.Resources;

/**
 * An effect drawn at one edge of the view when the pages are pulled or flung past it. It is drawn
 * as if at the top edge of a view of the size given by setSize; EdgeOverlay turns the canvas for
 * the other edges.
 */
public abstract class EdgeEffectBase {
    // The most a fling can pull the edge, in pixels.
    private static final int MAX_ABSORB = (int) (120 * Resources.getSystem().getDisplayMetrics().density);

    public abstract void setSize(int width, int height);

    public abstract boolean isFinished();

    /**
     * The pages are pulled overscroll pixels past the edge; deltaDistance is the pull as a share
     * of the view's size.
     */
    public abstract void onPull(float deltaDistance, int overscroll);

    public abstract void onRelease();

    public abstract void onReleaseAt(int y);

    /**
     * Draws the effect. Returns whether more frames are needed.
     */
    public abstract boolean draw(GLCanvas canvas);

    public abstract boolean hasOverscroll();

    /**
     * A fling hit the edge at the given speed: the edge is pulled in proportion to the speed and
     * let go at once.
     */
    public void onAbsorb(int velocity) {
        // The sign is dropped, the speed is divided by 20 and then capped. A velocity of -3000
        // gives a pull of 150, while 6000 gives 300, which is cut to 240 on a display of density
        // 2.
        onPull(0.0f, Math.min(Math.abs(velocity) / 20, MAX_ABSORB));
        onRelease();
    }
}
