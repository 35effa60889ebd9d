/*
 * Keeps four PageEdgeEffect objects, one per edge, created by reset from the EFFECT_MODES row for
 * the mode. onLayout passes the view size on to them, with width and height swapped for the side
 * edges. render draws each effect on a canvas turned so that the effect's top edge lies on its own
 * edge. It keeps asking the surface for frames while any effect is still moving.
 */
package zalsavel;

import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

/**
 * Draws an edge effect at each edge of the page view (0 left, 1 top, 2 right, 3 bottom). Mode 1
 * goes with the side-by-side reading modes and mode 2 with the stream; it selects the labels of
 * the effects, each turned to read upright at its edge.
 */
public final class EdgeOverlay extends GLView {
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    // PageEdgeEffect modes for the left, top, right and bottom edge, for overlay modes 1 and 2.
    private static final int[][] EFFECT_MODES = {{1, 5, 4, 8}, {3, 6, 2, 7}};

    /**
     * Indexed by LEFT, TOP, RIGHT and BOTTOM; reset replaces all four.
     */
    public final EdgeEffectBase[] edges = new EdgeEffectBase[4];
    /**
     * Read only in reset, so a new mode shows only after reset is called.
     */
    public int mode;
    private final PhotoViewer viewer;

    public EdgeOverlay(PhotoViewer viewer, int mode) {
        this.viewer = viewer;
        this.mode = mode;
        // Fills edges before anything can draw or release them.
        reset();
    }

    /**
     * Creates the edge effects for the current mode.
     */
    public void reset() {
        // Only mode 2 picks the second row; any other value, not just 1, takes the first. So with
        // mode 2 the bottom effect gets 7.
        int[] modes = EFFECT_MODES[mode == 2 ? 1 : 0];
        for (int edge = 0; edge < 4; edge++) {
            edges[edge] = new PageEdgeEffect(viewer, modes[edge]);
        }
        // New effects start at the current view size, since onLayout runs only when layout
        // happens.
        setEffectSizes(getWidth(), getHeight());
    }

    /**
     * Lets go of every pulled edge; the effects then animate back.
     */
    public void releaseEdges() {
        boolean animating = false;
        for (EdgeEffectBase edge : edges) {
            edge.onRelease();
            // Any effect still running after release means more frames are needed.
            animating |= !edge.isFinished();
        }
        if (animating && surface != null) {
            surface.requestRender();
        }
    }

    private void setEffectSizes(int w, int h) {
        edges[TOP].setSize(w, h);
        edges[BOTTOM].setSize(w, h);
        // Left and right effects are drawn turned by 90 degrees, so width and height swap: a 1080
        // by 1920 view gives them 1920 by 1080.
        edges[LEFT].setSize(h, w);
        edges[RIGHT].setSize(h, w);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        setEffectSizes(right - left, bottom - top);
    }

    @Override
    public void render(GLCanvas canvas) {
        int w = getWidth();
        int h = getHeight();
        boolean more = false;
        for (int edge = 0; edge < 4; edge++) {
            // Saved and restored around each edge so that one edge's rotation never carries into
            // the next.
            canvas.save();
            // Turn the canvas so that the effect's top edge lies on this edge.
            switch (edge) {
                case LEFT:
                    canvas.translate(0, h);
                    canvas.rotate(-90, 0, 0, 1);
                    break;
                case RIGHT:
                    canvas.translate(w, 0);
                    canvas.rotate(90, 0, 0, 1);
                    break;
                case BOTTOM:
                    // The bottom edge is turned half round about the bottom-right corner, so the
                    // effect's top edge runs from right to left along the bottom.
                    canvas.translate(w, h);
                    canvas.rotate(180, 0, 0, 1);
                    break;
                default:
                    break;
            }
            // Any effect that still wants frames keeps the overlay asking the surface to render
            // again.
            more |= edges[edge].draw(canvas);
            canvas.restore();
        }
        if (more && surface != null) {
            surface.requestRender();
        }
    }
}
