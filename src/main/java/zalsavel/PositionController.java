/*
 * Gesture handlers call the move methods (moveTo, slideBy, scrollStream, settle, startSlide).
 * These set targets on the ScrollState, the seven PageInfos and the RowInfos. Each frame their
 * advance methods step toward those targets by Clock.now, and markDirty turns the resulting
 * positions into pageRects, working outward from the current page. minX, maxX, minY and maxY are
 * shared fields that describe only the current page at one scale, so setTargetScale must run
 * before they are read. When the adapter's current page moves, shiftPages rotates the three ring
 * buffers and resets the slots that enter the window. initialize must run once after the first
 * layout before layoutValid can become true.
 */
package zalsavel;

import android.content.res.Resources;
import android.graphics.Rect;
import android.widget.OverScroller;

import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

/**
 * Positions and zoom of the pages PhotoView shows: the current page (index 0) and up to three
 * neighbours on each side. PhotoView turns gestures into calls here and draws the pages into
 * pageRects, which are laid out again whenever a position changes.
 *
 * The current page's centre is at (view centre x + scroll.x, view centre y + its offsetY), in
 * pixels; its size is its image size times its scale. In slide and film mode the neighbours stand
 * beside it, separated by the gaps of rowInfos (row i is the gap after page i); in stream mode
 * they stand above and below it. minX..maxX and minY..maxY are the positions at which the current
 * page still covers the view (or stays centred where it is smaller than the view).
 *
 * Animations run over Clock time. Their kind (the index into SEQUENCE, the durations in ms) is 0
 * a drag, 1 a pinch, 2 a snap back, 3 a slide to another page, 4 a zoom, 5 an opening, 6 a fling
 * and 7 a fling of the film strip.
 */
public final class PositionController {
    public static final ILogger LOG = Logger.getLogger();

    public static final int ANIM_SCROLL = 0;
    public static final int ANIM_SCALE = 1;
    public static final int ANIM_SNAPBACK = 2;
    public static final int ANIM_SLIDE = 3;
    public static final int ANIM_ZOOM = 4;
    public static final int ANIM_FLING = 6;
    public static final int ANIM_FLING_X = 7;
    /**
     * A duration of 0 makes progressOf report 1 at once, so a drag or pinch lands on its target at
     * the next advance. The film fling ignores progress and follows the OverScroller instead.
     */
    public static final int[] SEQUENCE = {0, 0, 600, 400, 300, 300, 0, 0};

    /**
     * Hit-test order of the pages: the current one first, then the nearer neighbours.
     */
    public static final int[] ORDER = {0, 1, -1, 2, -2, 3, -3};
    public static final float MAX_SCALE = 4.0f;
    public static final int FLING_FRICTION = 4;
    public static final int SNAP_MARGIN = (int) (16 * Resources.getSystem().getDisplayMetrics().density);

    /**
     * Start time of an idle animation. While it is set, every advance returns false and the value
     * stays untouched.
     */
    private static final long NO_ANIMATION = -1;
    /**
     * Film frames are 70% of the fit scale. A page fitting at 1.35 becomes 0.945 in film mode.
     */
    private static final float FILM_SCALE = 0.7f;
    /**
     * Gaps are given in dp and turned into pixels with the system density. At density 2, SLIDE_GAP
     * is 48 px and FILM_GAP is 24 px.
     */
    private static final int SLIDE_GAP = (int) (24 * Resources.getSystem().getDisplayMetrics().density);
    private static final int FILM_GAP = (int) (12 * Resources.getSystem().getDisplayMetrics().density);
    /**
     * Duration in ms of the linear blend between the reading layout and the film strip.
     */
    private static final int FILM_TRANSITION_TIME = 300;

    public interface PositionListener {
        /**
         * Positions changed; a new frame is needed.
         */
        void onPositionChanged();

        /**
         * Whether a finger is down on the view. Pages are not snapped back while it is.
         */
        boolean isPinching();

        /**
         * A drag pushed offset pixels past the given edge (0 left, 1 top, 2 right, 3 bottom).
         */
        void onEdgeOffset(int offset, int edge);

        /**
         * The pages are settling, so every edge pull is released.
         */
        void onLayoutChanged();

        /**
         * A fling hit the given edge with the given speed.
         */
        void onEdgeEnter(int offset, int edge);
    }

    /**
     * One page: its image size, its scale with the limits a pinch may reach, and its vertical
     * offset from the view centre (for neighbours in slide and film mode, from their row).
     */
    public final class PageInfo {
        public int imageWidth;
        public int imageHeight;
        public float scale = 1.0f;
        public float minScale = 1.0f;
        public float maxScale = MAX_SCALE;
        public int offsetY;
        public long animationStartTime = NO_ANIMATION;
        public int animationKind;
        /**
         * The start and end of the running animation, saved so each frame can interpolate from the
         * same values.
         */
        private int fromY;
        private int toY;
        private float fromScale;
        private float toScale;
        /**
         * False until layoutPage gives the slot a real size. Until then its image size is the view
         * size.
         */
        private boolean hasSize;

        /**
         * Moves the page towards its animation target. Returns whether anything changed.
         */
        public boolean advance() {
            if (animationStartTime == NO_ANIMATION) {
                return false;
            }
            float progress = progressOf(animationStartTime, animationKind);
            // Only the current page follows the flinger vertically, clamped to the flinger's
            // bounds. Running past a bound before the end reports the distance past it, as edge 1
            // at maxY and 3 otherwise. The fling then ends on that bound.
            if (animationKind == ANIM_FLING && this == pageAt(0)) {
                int y = Assertions.clamp(flinger.getY(progress), flinger.minY, flinger.maxY);
                if (y != flinger.getY(progress) && progress < 1.0f) {
                    listener.onEdgeEnter(Math.abs(flinger.getY(progress) - y), y == flinger.maxY ? 1 : 3);
                    progress = 1.0f;
                    toY = y;
                }
                offsetY = y;
            } else {
                // Other kinds interpolate offset and scale with the kind's ease. A slide from 0 to
                // 100 at progress 0.5 eases to 0.75, giving offsetY 75.
                float f = ease(animationKind, progress);
                offsetY = Math.round(fromY + (toY - fromY) * f);
                scale = fromScale + (toScale - fromScale) * f;
            }
            // The last step snaps exactly to the target, so rounding of the interpolation never
            // leaves the page a pixel off.
            if (progress >= 1.0f) {
                offsetY = toY;
                scale = toScale;
                animationStartTime = NO_ANIMATION;
            }
            // True even on the final step, so the frame that lands on the target is drawn.
            return true;
        }

        /**
         * Animates the page to offset y and scale s with an animation of the given kind.
         */
        public void startAnimation(int y, float s, int kind) {
            // An idle page already at the target is not restarted. Otherwise the animation starts
            // from the current values, so interrupting a running one continues smoothly from where
            // it is.
            if (y == offsetY && s == scale && animationStartTime == NO_ANIMATION) {
                return;
            }
            fromY = offsetY;
            fromScale = scale;
            toY = y;
            toScale = s;
            animationKind = kind;
            animationStartTime = Clock.now;
        }

        /**
         * Jumps straight to the target, used when layouts must not see halfway values.
         */
        private void finishAnimation() {
            if (animationStartTime != NO_ANIMATION) {
                offsetY = toY;
                scale = toScale;
                animationStartTime = NO_ANIMATION;
            }
        }

        /**
         * The scale that will hold once the animation ends. Checks use it so they are not misled
         * by an intermediate scale.
         */
        private float targetScale() {
            return animationStartTime == NO_ANIMATION ? scale : toScale;
        }
    }

    /**
     * The gap after a page in slide and film mode.
     */
    public final class RowInfo {
        int gap = SLIDE_GAP;
        private int fromGap;
        private int toGap;
        private long animationStartTime = NO_ANIMATION;

        public boolean advance() {
            if (animationStartTime == NO_ANIMATION) {
                return false;
            }
            // Gap changes always use the snapback duration of 600 ms and its cubic ease.
            float progress = progressOf(animationStartTime, ANIM_SNAPBACK);
            gap = Math.round(fromGap + (toGap - fromGap) * ease(ANIM_SNAPBACK, progress));
            if (progress >= 1.0f) {
                gap = toGap;
                animationStartTime = NO_ANIMATION;
            }
            return true;
        }

        /**
         * When the gap already equals the target, any running animation is dropped and the gap
         * stays put.
         */
        void animateTo(int target) {
            if (target == gap) {
                animationStartTime = NO_ANIMATION;
                return;
            }
            fromGap = gap;
            toGap = target;
            animationStartTime = Clock.now;
        }

        void finishAnimation() {
            if (animationStartTime != NO_ANIMATION) {
                gap = toGap;
                animationStartTime = NO_ANIMATION;
            }
        }
    }

    /**
     * The horizontal position of the current page: x is its centre's offset from the view centre,
     * baseX the offset of a page at rest.
     */
    public final class ScrollState {
        public int x;
        public int fromX;
        public int toX;
        public int baseX;
        public long animationStartTime = NO_ANIMATION;
        public int animationKind;

        public boolean advance() {
            if (animationStartTime == NO_ANIMATION) {
                return false;
            }
            float progress = progressOf(animationStartTime, animationKind);
            // The film fling ignores the clock progress. x follows the OverScroller until it
            // stops, and its final position becomes toX.
            if (animationKind == ANIM_FLING_X) {
                // The film strip follows the scroller until it stops.
                boolean running = scroller.computeScrollOffset();
                x = scroller.getCurrX();
                if (!running) {
                    x = toX = scroller.getFinalX();
                    animationStartTime = NO_ANIMATION;
                }
                return true;
            }
            if (animationKind == ANIM_FLING) {
                // Like the vertical fling: running past flinger's horizontal bounds reports the
                // distance past it, as edge 0 at maxX and 2 otherwise, and ends there.
                int target = Assertions.clamp(flinger.getX(progress), flinger.minX, flinger.maxX);
                if (target != flinger.getX(progress) && progress < 1.0f) {
                    listener.onEdgeEnter(Math.abs(flinger.getX(progress) - target), target == flinger.maxX ? 0 : 2);
                    progress = 1.0f;
                    toX = target;
                }
                x = target;
            } else {
                x = Math.round(fromX + (toX - fromX) * ease(animationKind, progress));
            }
            if (progress >= 1.0f) {
                x = toX;
                animationStartTime = NO_ANIMATION;
            }
            return true;
        }

        /**
         * Unlike PageInfo.startAnimation, this always restarts, even when x is already at the
         * target. moveTo guards against that.
         */
        void startAnimation(int target, int kind) {
            fromX = x;
            toX = target;
            animationKind = kind;
            animationStartTime = Clock.now;
        }

        void finishAnimation() {
            if (animationStartTime != NO_ANIMATION) {
                if (animationKind == ANIM_FLING_X) {
                    // The scroller is stopped as well, or it would keep running after the strip
                    // has jumped to toX.
                    scroller.forceFinished(true);
                }
                x = toX;
                animationStartTime = NO_ANIMATION;
            }
        }
    }

    /**
     * How far the strip is turned into the film: 0 normal, 1 film.
     */
    public final class FilmTransition {
        float ratio;
        private float fromRatio;
        private float toRatio;
        private long animationStartTime = NO_ANIMATION;

        public boolean advance() {
            if (animationStartTime == NO_ANIMATION) {
                return false;
            }
            // Linear over FILM_TRANSITION_TIME. Going from 0 to 1, 150 ms in, the ratio is 0.5.
            float progress = Assertions.clamp((Clock.now - animationStartTime) / (float) FILM_TRANSITION_TIME, 0.0f, 1.0f);
            ratio = fromRatio + (toRatio - fromRatio) * progress;
            if (progress >= 1.0f) {
                ratio = toRatio;
                animationStartTime = NO_ANIMATION;
            }
            return true;
        }

        void animateTo(float target) {
            fromRatio = ratio;
            toRatio = target;
            animationStartTime = Clock.now;
        }

        void finishAnimation() {
            if (animationStartTime != NO_ANIMATION) {
                ratio = toRatio;
                animationStartTime = NO_ANIMATION;
            }
        }

        boolean isRunning() {
            return animationStartTime != NO_ANIMATION;
        }
    }

    public final PhotoViewer viewer;
    public final PositionListener listener;
    public int viewWidth;
    public int viewHeight;
    public ViewMode mode = ViewMode.MODE_STREAM;
    // The mode to return to when film mode ends.
    private ViewMode defaultMode = ViewMode.MODE_STREAM;
    /**
     * Indexed from -3 to 3 relative to the current page. The objects are created once and only
     * moved between slots by rotate.
     */
    public final RingBuffer<PageInfo> pageInfos = new RingBuffer<>(-3, 3);
    public final RingBuffer<Rect> pageRects = new RingBuffer<>(-3, 3);
    /**
     * Six gaps for seven pages: gap i lies between page i and page i + 1.
     */
    public final RingBuffer<RowInfo> rowInfos = new RingBuffer<>(-3, 2);
    public final ScrollState scroll = new ScrollState();
    public final FilmTransition animations = new FilmTransition();
    public final Flinger flinger = new Flinger();
    /**
     * Used only by the film fling, ANIM_FLING_X.
     */
    public final OverScroller scroller;
    /**
     * Rewritten by every setTargetScale for the current page, so values read before that call may
     * belong to another scale or page.
     */
    public int minX;
    public int maxX;
    public int minY;
    public int maxY;
    /**
     * Set from outside. Without a previous or next page, drags and settles stop at the current
     * page's bounds instead of passing to a neighbour.
     */
    public boolean hasPrevious;
    public boolean hasNext;
    // Set while a pinch is in progress; the pinch focus in image coordinates of the current page.
    public boolean dragging;
    public int focusX;
    public int focusY;
    // The scale the user zoomed to, kept for the next pages while zoom is locked.
    public float targetScale;
    // Set while a pinch may go beyond the scale limits; clearing it snaps the page back.
    public boolean needsRelayout;
    // Set while the film strip is being dragged.
    public boolean isFilmDrag;
    /**
     * False after setMode until the next layoutPages after initialize. setFilmMode sets it
     * directly.
     */
    private boolean layoutValid;
    private boolean initialized;

    public PositionController(PhotoViewer viewer, PositionListener listener) {
        this.viewer = viewer;
        this.listener = listener;
        this.scroller = new OverScroller(viewer);
        // Every slot is filled before use, so get never returns null for indices in range.
        for (int i = -3; i <= 3; i++) {
            pageInfos.put(i, new PageInfo());
            pageRects.put(i, new Rect());
        }
        for (int i = -3; i <= 2; i++) {
            rowInfos.put(i, new RowInfo());
        }
    }

    /**
     * Drags, pinches and flings follow progress directly. Zoom and slide use a quadratic ease, and
     * the rest (snapback, opening) use a cubic one. At progress 0.5 the quadratic gives 0.75 and
     * the cubic 0.875.
     */
    private static float ease(int kind, float progress) {
        switch (kind) {
            case ANIM_SCROLL:
            case ANIM_SCALE:
            case ANIM_FLING:
            case ANIM_FLING_X:
                return progress;
            case ANIM_ZOOM:
            case ANIM_SLIDE:
                // Decelerates: fast at the start, slow at the end.
                return 1.0f - (1.0f - progress) * (1.0f - progress);
            default:
                return 1.0f - (float) Math.pow(1.0f - progress, 3);
        }
    }

    /**
     * The share of the kind's duration that has passed, clamped to 0..1. For example, 300 ms into
     * a 600 ms snapback gives 0.5.
     */
    private static float progressOf(long startTime, int kind) {
        int duration = SEQUENCE[kind];
        if (duration <= 0) {
            return 1.0f;
        }
        return Assertions.clamp((Clock.now - startTime) / (float) duration, 0.0f, 1.0f);
    }

    public PageInfo pageAt(int index) {
        return pageInfos.get(index);
    }

    private PhotoItem itemAt(int index) {
        // Null without an adapter. computeScale then treats the page as zoomable.
        return viewer.photoAdapter != null ? viewer.photoAdapter.getPageView(index) : null;
    }

    // ---------------------------------------------------------------------------------------
    // Scales and bounds
    // ---------------------------------------------------------------------------------------

    /**
     * Width of the page at the given scale, in pixels.
     */
    public static int fitWidthLimit(PageInfo page, float scale) {
        // Rounds half up. An 800 px image at scale 0.945 is 756 px wide.
        return (int) (page.imageWidth * scale + 0.5f);
    }

    public static int fitHeightLimit(PageInfo page, float scale) {
        return (int) (page.imageHeight * scale + 0.5f);
    }

    /**
     * The scale the page is at, or is animating to.
     */
    public static float scaleFactor(PageInfo page) {
        return page.targetScale();
    }

    /**
     * The scale at which the whole page fits in the view (in film mode, a film frame).
     */
    public float computeDefaultScale(PageInfo page) {
        // Any unknown size gives scale 1 rather than dividing by zero.
        if (page.imageWidth <= 0 || page.imageHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return 1.0f;
        }
        // The smaller ratio makes the whole page fit. A 800x1200 image in a 1080x1920 view gets
        // min(1.35, 1.6) = 1.35.
        float fit = Math.min((float) viewWidth / page.imageWidth, (float) viewHeight / page.imageHeight);
        if (mode == ViewMode.MODE_FILM) {
            fit *= FILM_SCALE;
        }
        return Math.min(fit, MAX_SCALE);
    }

    /**
     * The resting scale of the page showing item: in stream mode the page fills the view's width,
     * in slide mode it fits in the view, in film mode it is a film frame. Pages that cannot be
     * zoomed (ads, the discovery page) always fit in the view.
     */
    public float computeScale(PageInfo page, PhotoItem item) {
        if (mode != ViewMode.MODE_STREAM || (item != null && !item.isZoomable())) {
            return computeDefaultScale(page);
        }
        if (page.imageWidth <= 0 || viewWidth <= 0) {
            return 1.0f;
        }
        // Stream mode fits width only, so the same 800x1200 image gets 1.35 and may run taller
        // than the view.
        return Math.min((float) viewWidth / page.imageWidth, MAX_SCALE);
    }

    private void updateLimits(int index) {
        PageInfo page = pageAt(index);
        page.minScale = computeScale(page, itemAt(index));
        // In film mode the maximum equals the minimum, so a pinch cannot zoom. minScale is capped
        // at MAX_SCALE, so elsewhere the maximum is MAX_SCALE.
        page.maxScale = mode == ViewMode.MODE_FILM ? page.minScale : Math.max(page.minScale, MAX_SCALE);
    }

    /**
     * Sets the bounds of the current page's position for the given scale.
     */
    public void setTargetScale(float scale) {
        PageInfo page = pageAt(0);
        int w = fitWidthLimit(page, scale);
        int h = fitHeightLimit(page, scale);
        // Only a page wider than the view can move sideways, never in film mode. A 2000 px page in
        // a 1080 px view with baseX 0 gets maxX 460 and minX -460. At maxX its left edge meets the
        // view's left edge.
        if (w > viewWidth && mode != ViewMode.MODE_FILM) {
            maxX = scroll.baseX + (w - viewWidth) / 2;
            minX = scroll.baseX - (w - viewWidth) / 2;
        } else {
            minX = maxX = scroll.baseX;
        }
        // A page taller than the view moves between minY and maxY. Its top meets the view's top at
        // maxY: 3000 px in 1920 gives maxY 540.
        if (h > viewHeight) {
            maxY = (h - viewHeight) / 2;
            minY = -maxY;
        } else {
            minY = maxY = 0;
        }
    }

    /**
     * Whether the current page is at its resting (fit) scale, so that drags and flings move
     * between pages instead of around a zoomed page.
     */
    public boolean canScrollHorizontally() {
        PageInfo page = pageAt(0);
        // The small tolerance absorbs float rounding from the scale animations.
        return page.targetScale() <= page.minScale + 0.001f;
    }

    /**
     * Flags of the edges the current page rests at: 1 left, 2 right, 4 top, 8 bottom.
     */
    public int getEdgeFlags() {
        PageInfo page = pageAt(0);
        // Bounds are recomputed at the current scale, not the target, because they are shared
        // fields other calls may have changed.
        setTargetScale(page.scale);
        int flags = 0;
        if (scroll.x >= maxX) {
            flags |= 1;
        }
        if (scroll.x <= minX) {
            flags |= 2;
        }
        if (page.offsetY >= maxY) {
            flags |= 4;
        }
        if (page.offsetY <= minY) {
            flags |= 8;
        }
        return flags;
    }

    /**
     * The offset of a neighbour at rest: its top at the top of the view when it is taller than
     * the view, centred otherwise.
     */
    private int restingOffsetY(PageInfo page, float scale) {
        int h = fitHeightLimit(page, scale);
        // For a 3000 px tall page in a 1920 px view this is 540, which puts its top at the view's
        // top.
        return h > viewHeight ? (h - viewHeight) / 2 : 0;
    }

    // ---------------------------------------------------------------------------------------
    // Layout
    // ---------------------------------------------------------------------------------------

    /**
     * Sets up the positions after the first layout: every page at its resting scale and the
     * current page showing its top.
     */
    public void initialize() {
        // The flag must be set before relayout, or layoutPages would leave layoutValid false.
        initialized = true;
        relayout();
    }

    /**
     * A page slot got new content of the given size (frame is unused and may be null).
     */
    public void layoutPage(int index, PhotoView.PageSize size, Rect frame) {
        PageInfo page = pageAt(index);
        // A missing size falls back to the view's size, so the page still gets usable limits.
        int width = size.width > 0 ? size.width : viewWidth;
        int height = size.height > 0 ? size.height : viewHeight;
        // Only a new size or a page at fit scale is refit. A zoomed page whose size did not change
        // keeps its zoom and position.
        boolean wasFit = !page.hasSize || page.targetScale() <= page.minScale + 0.001f;
        boolean changed = !page.hasSize || width != page.imageWidth || height != page.imageHeight;
        page.imageWidth = width;
        page.imageHeight = height;
        page.hasSize = true;
        updateLimits(index);
        if (changed || wasFit) {
            page.finishAnimation();
            float scale = page.minScale;
            // With zoom locked, the page takes the last zoom clamped to its own limits, but only
            // if it can be zoomed at all.
            if (AppPreferences.isViewerLockZoom() && targetScale > 0 && page.maxScale > page.minScale) {
                scale = Assertions.clamp(targetScale, page.minScale, page.maxScale);
            }
            page.scale = scale;
            // The current page keeps its offset unless its size changed, so a running slide is not
            // cut short.
            if (index != 0 || changed) {
                page.offsetY = restingOffsetY(page, scale);
            }
        }
        if (index == 0) {
            setTargetScale(page.scale);
            // A page that got a new size is brought within its bounds; one that only moved into
            // the current slot keeps its place, so a slide to it continues from there.
            if (changed) {
                scroll.x = Assertions.clamp(scroll.x, minX, maxX);
                // Stream mode is not clamped vertically, because scrolling there runs past the
                // current page into its neighbours.
                if (mode != ViewMode.MODE_STREAM) {
                    page.offsetY = Assertions.clamp(page.offsetY, minY, maxY);
                }
            }
        }
        markDirty();
    }

    /**
     * Applies a new view size (viewWidth and viewHeight are already set) to the gaps and the
     * bounds of the current page.
     */
    public void applyViewSize() {
        // Stream pages touch. Slide and film pages are separated, and the gaps animate to their
        // new width.
        int gap = mode == ViewMode.MODE_STREAM ? 0 : mode == ViewMode.MODE_FILM ? FILM_GAP : SLIDE_GAP;
        for (int i = -3; i <= 2; i++) {
            rowInfos.get(i).animateTo(gap);
        }
        setTargetScale(pageAt(0).scale);
    }

    /**
     * Lays page index out again for a view of the given size: its scale limits follow the size,
     * and a neighbour rests at its new resting offset. With force, its animation is finished too.
     */
    public void relayoutPage(int index, int width, int height, boolean force) {
        PageInfo page = pageAt(index);
        if (force) {
            page.finishAnimation();
        }
        // An unsized page takes the new view size. Its scale is left as it is; clampAll brings it
        // within the new limits.
        if (!page.hasSize) {
            page.imageWidth = width;
            page.imageHeight = height;
        }
        updateLimits(index);
        if (index != 0) {
            page.offsetY = restingOffsetY(page, page.scale);
        }
    }

    /**
     * Brings every page back within its limits without animation.
     */
    public void clampAll() {
        for (int i = -3; i <= 3; i++) {
            PageInfo page = pageAt(i);
            page.scale = Assertions.clamp(page.scale, page.minScale, page.maxScale);
        }
        PageInfo page = pageAt(0);
        setTargetScale(page.scale);
        scroll.x = Assertions.clamp(scroll.x, minX, maxX);
        // As in layoutPage, stream mode keeps its vertical offset because the strip crosses page
        // bounds.
        if (mode != ViewMode.MODE_STREAM) {
            page.offsetY = Assertions.clamp(page.offsetY, minY, maxY);
        }
        markDirty();
    }

    public boolean isLayoutValid() {
        return layoutValid;
    }

    /**
     * Lays every page out for the current mode, stops any fling of the strip and redraws.
     */
    public void relayout() {
        if (mode == ViewMode.MODE_SLIDE || mode == ViewMode.MODE_FILM) {
            layoutSlide();
        } else if (mode == ViewMode.MODE_STREAM) {
            layoutStream();
        }
        redraw();
        // Any film fling is stopped after the layout, so the scroller does not pull the strip away
        // from it.
        scroller.abortAnimation();
    }

    /**
     * Side-by-side layout: every page at its resting scale with gaps between them, the current
     * page at rest showing its top.
     */
    public void layoutSlide() {
        layoutPages(mode == ViewMode.MODE_FILM ? FILM_GAP : SLIDE_GAP);
    }

    /**
     * Top-to-bottom layout: every page filling the view's width, with no gaps, the current page
     * showing its top.
     */
    public void layoutStream() {
        layoutPages(0);
    }

    private void layoutPages(int gap) {
        // Animations are finished first, or their end values would later overwrite this layout.
        skipAnimation();
        for (int i = -3; i <= 3; i++) {
            PageInfo page = pageAt(i);
            if (!page.hasSize) {
                page.imageWidth = viewWidth;
                page.imageHeight = viewHeight;
            }
            updateLimits(i);
            page.scale = page.minScale;
            page.offsetY = restingOffsetY(page, page.scale);
        }
        for (int i = -3; i <= 2; i++) {
            rowInfos.get(i).gap = gap;
        }
        scroll.x = scroll.baseX;
        setTargetScale(pageAt(0).scale);
        // maxY shows the current page's top, and centres it when it is no taller than the view.
        pageAt(0).offsetY = maxY;
        layoutValid = initialized;
    }

    /**
     * Lays the page rectangles out from the current positions and asks for a frame.
     */
    public void redraw() {
        markDirty();
        listener.onPositionChanged();
    }

    /**
     * Lays pageRects out from the current positions.
     */
    public void markDirty() {
        // Rects are built outward from the current page, because each neighbour is placed against
        // the rect of the page nearer to the centre.
        PageInfo current = pageAt(0);
        int centerX = viewWidth / 2 + scroll.x;
        int centerY = viewHeight / 2 + current.offsetY;
        setRect(pageRects.get(0), current, centerX, centerY);
        if (mode == ViewMode.MODE_STREAM) {
            for (int i = 1; i <= 3; i++) {
                PageInfo page = pageAt(i);
                Rect above = pageRects.get(i - 1);
                int h = fitHeightLimit(page, page.scale);
                setRect(pageRects.get(i), page, centerX, above.bottom + rowInfos.get(i - 1).gap + h / 2);
            }
            for (int i = -1; i >= -3; i--) {
                PageInfo page = pageAt(i);
                Rect below = pageRects.get(i + 1);
                int h = fitHeightLimit(page, page.scale);
                // h - h / 2 puts the bottom exactly one gap above the next rect. With h 1001 the
                // centre is 501 above that line, and setRect's top is 500 above the centre.
                setRect(pageRects.get(i), page, centerX, below.top - rowInfos.get(i).gap - (h - h / 2));
            }
        } else {
            // Between the reading layout and the film strip the gaps blend into the film's gap.
            float ratio = animations.ratio;
            for (int i = 1; i <= 3; i++) {
                PageInfo page = pageAt(i);
                Rect left = pageRects.get(i - 1);
                int w = fitWidthLimit(page, page.scale);
                // The gap blends toward FILM_GAP by the film ratio. A 48 px gap and a 24 px
                // FILM_GAP at ratio 0.5 give 36 px.
                int gap = Math.round(rowInfos.get(i - 1).gap * (1 - ratio) + FILM_GAP * ratio);
                setRect(pageRects.get(i), page, left.right + gap + w / 2, viewHeight / 2 + page.offsetY);
            }
            for (int i = -1; i >= -3; i--) {
                PageInfo page = pageAt(i);
                Rect right = pageRects.get(i + 1);
                int w = fitWidthLimit(page, page.scale);
                int gap = Math.round(rowInfos.get(i).gap * (1 - ratio) + FILM_GAP * ratio);
                setRect(pageRects.get(i), page, right.left - gap - (w - w / 2), viewHeight / 2 + page.offsetY);
            }
        }
    }

    private static void setRect(Rect rect, PageInfo page, int centerX, int centerY) {
        int w = fitWidthLimit(page, page.scale);
        int h = fitHeightLimit(page, page.scale);
        // right and bottom come from left and top plus the rounded size, so a rect is always
        // exactly the page's size.
        rect.left = centerX - w / 2;
        rect.top = centerY - h / 2;
        rect.right = rect.left + w;
        rect.bottom = rect.top + h;
    }

    // ---------------------------------------------------------------------------------------
    // Modes
    // ---------------------------------------------------------------------------------------

    /**
     * Sets the reading mode. During film mode it is kept and applied when film mode ends.
     */
    public void setMode(ViewMode newMode) {
        // Always stored, so film mode returns to the latest chosen mode. The layout changes now
        // only outside film mode, and only for a different mode.
        defaultMode = newMode;
        if (mode == ViewMode.MODE_FILM || mode == newMode) {
            return;
        }
        mode = newMode;
        layoutValid = false;
        relayout();
    }

    /**
     * Turns the pages into a film strip, or back into the reading mode, with an animation.
     */
    public void setFilmMode(boolean enabled) {
        if (enabled == (mode == ViewMode.MODE_FILM)) {
            return;
        }
        mode = enabled ? ViewMode.MODE_FILM : defaultMode;
        // The blend of gaps toward the film gap follows this ratio over 300 ms.
        animations.animateTo(enabled ? 1.0f : 0.0f);
        for (int i = -3; i <= 3; i++) {
            PageInfo page = pageAt(i);
            // Limits are recomputed for the new mode first, so every target below uses the new
            // minScale.
            updateLimits(i);
            if (i != 0) {
                page.startAnimation(restingOffsetY(page, page.minScale), page.minScale, ANIM_SNAPBACK);
            }
        }
        PageInfo current = pageAt(0);
        setTargetScale(current.minScale);
        // Film frames are centred vertically. Back in reading mode the current page shows its top.
        int y = mode == ViewMode.MODE_FILM ? 0 : maxY;
        moveTo(scroll.baseX, y, current.minScale, ANIM_SNAPBACK);
        layoutValid = true;
    }

    // ---------------------------------------------------------------------------------------
    // Moves
    // ---------------------------------------------------------------------------------------

    /**
     * Animates the current page to centre offset (x, y) at scale with an animation of the kind.
     */
    public void moveTo(int x, int y, float scale, int kind) {
        PageInfo page = pageAt(0);
        // A drag in film mode marks the film drag. Any other move clears it.
        isFilmDrag = mode == ViewMode.MODE_FILM && kind == ANIM_SCROLL;
        // The strip animation is restarted only for a new x or to replace a running one, because
        // ScrollState.startAnimation always restarts.
        if (x != scroll.x || scroll.animationStartTime != NO_ANIMATION) {
            scroll.startAnimation(x, kind);
        }
        page.startAnimation(y, scale, kind);
        redraw();
    }

    private void setImmediately(int x, int y) {
        PageInfo page = pageAt(0);
        // Both animations are dropped, so a drag immediately overrides a fling or a snapback.
        scroll.animationStartTime = NO_ANIMATION;
        page.animationStartTime = NO_ANIMATION;
        scroll.x = x;
        page.offsetY = y;
        redraw();
    }

    /**
     * A drag in slide mode. The page stays within its vertical bounds, and past the first or the
     * last page it stays within its horizontal ones; both pull the edge of the view.
     */
    public void slideBy(int dx, int dy) {
        PageInfo page = pageAt(0);
        setTargetScale(page.scale);
        int x = scroll.x + dx;
        int y = page.offsetY + dy;
        // Vertical pulls are reported only when the page has vertical room to move.
        if (minY != maxY) {
            if (y > maxY) {
                listener.onEdgeOffset(y - maxY, 1);
            } else if (y < minY) {
                listener.onEdgeOffset(minY - y, 3);
            }
        }
        y = Assertions.clamp(y, minY, maxY);
        // With a neighbour on that side, x may pass the bound, which brings the neighbour into
        // view.
        if (!hasPrevious && x > maxX) {
            listener.onEdgeOffset(x - maxX, 0);
            x = maxX;
        } else if (!hasNext && x < minX) {
            listener.onEdgeOffset(minX - x, 2);
            x = minX;
        }
        setImmediately(x, y);
    }

    /**
     * Moves the current page to (x, y), kept within its bounds, in slide mode.
     */
    public void slideTo(int x, int y) {
        PageInfo page = pageAt(0);
        setTargetScale(page.scale);
        setImmediately(Assertions.clamp(x, minX, maxX), Assertions.clamp(y, minY, maxY));
    }

    /**
     * A scroll in stream mode: the strip of pages moves by dy, stopping at the top of the first
     * page and at the bottom of the last one; sideways the page stays within its bounds. Kind 0
     * moves at once, other kinds animate.
     */
    public void scrollStream(int dx, int dy, int kind) {
        PageInfo page = pageAt(0);
        setTargetScale(page.scale);
        int x = Assertions.clamp(scroll.x + dx, minX, maxX);
        int y = page.offsetY + dy;
        // Only direct drags (kind 0) pull the edge. Animated scrolls just stop at the end of the
        // first or last page.
        if (!hasPrevious && y > maxY) {
            if (kind == ANIM_SCROLL) {
                listener.onEdgeOffset(y - maxY, 1);
            }
            y = maxY;
        } else if (!hasNext && y < minY) {
            if (kind == ANIM_SCROLL) {
                listener.onEdgeOffset(minY - y, 3);
            }
            y = minY;
        }
        scrollTo(x, y, kind);
    }

    /**
     * Moves the strip so that the current page is at (x, y), at once for kind 0 and animated
     * otherwise.
     */
    public void scrollTo(int x, int y, int kind) {
        if (kind == ANIM_SCROLL) {
            setImmediately(x, y);
        } else {
            moveTo(x, y, pageAt(0).scale, kind);
        }
    }

    /**
     * Brings the pages back to rest: the current page within its scale limits and bounds (in
     * film and slide mode centred sideways when it fits), the neighbours at their resting scale.
     * Nothing moves while a finger is down.
     */
    public void settle() {
        if (listener.isPinching()) {
            return;
        }
        isFilmDrag = false;
        // Edge pulls are released before anything is snapped back.
        listener.onLayoutChanged();
        for (int i = -3; i <= 3; i++) {
            if (i == 0) {
                continue;
            }
            PageInfo page = pageAt(i);
            float scale = page.minScale;
            // Neighbours are compared by target scale, so a neighbour already animating to rest is
            // not restarted.
            if (page.targetScale() != scale) {
                page.startAnimation(restingOffsetY(page, scale), scale, ANIM_SNAPBACK);
            }
        }
        PageInfo page = pageAt(0);
        float scale = page.targetScale();
        // While needsRelayout is set, a scale from 70% of the minimum up to the maximum is kept as
        // it is. With minScale 1.35, a pinch to 1.0 stays, because it is above 0.945. Otherwise
        // the scale is clamped.
        if (!needsRelayout || scale < page.minScale * 0.7f || scale > page.maxScale) {
            scale = Assertions.clamp(scale, page.minScale, page.maxScale);
        }
        setTargetScale(scale);
        // Animation targets are used, so a move already under way ends within the bounds instead
        // of being cut short.
        int x = scroll.animationStartTime == NO_ANIMATION ? scroll.x : scroll.toX;
        int y = page.animationStartTime == NO_ANIMATION ? page.offsetY : page.toY;
        x = Assertions.clamp(x, minX, maxX);
        if (mode != ViewMode.MODE_STREAM) {
            y = Assertions.clamp(y, minY, maxY);
        } else if (!hasPrevious && y > maxY) {
            y = maxY;
        } else if (!hasNext && y < minY) {
            y = minY;
        }
        if (x != scroll.x || y != page.offsetY || scale != page.scale) {
            moveTo(x, y, scale, ANIM_SNAPBACK);
        } else {
            redraw();
        }
    }

    /**
     * Called right after the adapter moved to the next (or previous) page: that page, now the
     * current one, slides in to rest, showing the side it was entered from.
     */
    public void startSlide(boolean next) {
        PageInfo page = pageAt(0);
        setTargetScale(page.scale);
        // Moving forward, the page arrives at maxX, showing its left side; moving back, it arrives
        // at minX, showing its right side.
        int x = next ? maxX : minX;
        // In stream mode a next page shows its top and a previous page its bottom. Other modes
        // keep the page's offset, clamped to its bounds.
        int y = mode == ViewMode.MODE_STREAM ? (next ? maxY : minY) : Assertions.clamp(page.offsetY, minY, maxY);
        // An unzoomed page in slide mode always starts at its top.
        if (mode == ViewMode.MODE_SLIDE && page.scale <= page.minScale + 0.001f) {
            y = maxY;
        }
        moveTo(x, y, page.scale, ANIM_SLIDE);
    }

    /**
     * Called after PhotoView moved the focus to a neighbour: the new current page's bounds apply
     * from now on.
     */
    public void scheduleSwitchFocus() {
        // Uses the target scale, so the bounds match where a running zoom will end.
        setTargetScale(pageAt(0).targetScale());
        markDirty();
    }

    /**
     * Moves the window of pages by delta after the adapter's current page moved by delta. The
     * page that becomes the current one keeps its place on screen; pages entering the window at
     * its ends get their size when their slot is loaded.
     */
    public void shiftPages(int delta) {
        if (delta == 0) {
            return;
        }
        skipAnimation();
        // Rects are laid out before the rotation, so pageRects.get(delta) is where the new current
        // page is on screen now. It is copied because rect objects move with the rotation.
        markDirty();
        Rect target = Math.abs(delta) <= 3 ? new Rect(pageRects.get(delta)) : null;
        pageInfos.rotate(delta);
        rowInfos.rotate(delta);
        pageRects.rotate(delta);
        for (int i = -3; i <= 3; i++) {
            // Slots left empty by the rotation are reset. With delta 1 only slot 3 enters; with
            // delta -2 slots -3 and -2 do. A jump of more than 3 resets every slot.
            boolean entered = delta > 0 ? i > 3 - delta : i < -3 - delta;
            if (entered || Math.abs(delta) > 3) {
                PageInfo page = pageAt(i);
                page.hasSize = false;
                page.imageWidth = viewWidth;
                page.imageHeight = viewHeight;
                updateLimits(i);
                page.scale = page.minScale;
                page.offsetY = restingOffsetY(page, page.scale);
            }
        }
        PageInfo current = pageAt(0);
        if (target != null) {
            // Positions are taken from the saved rect, so the new current page does not jump.
            // Without a saved rect it rests at baseX, showing its top.
            scroll.x = target.centerX() - viewWidth / 2;
            current.offsetY = target.centerY() - viewHeight / 2;
        } else {
            scroll.x = scroll.baseX;
            current.offsetY = restingOffsetY(current, current.scale);
        }
        setTargetScale(current.scale);
        markDirty();
    }

    // ---------------------------------------------------------------------------------------
    // State
    // ---------------------------------------------------------------------------------------

    /**
     * Whether any position is animating.
     */
    public boolean isAnimating() {
        if (scroll.animationStartTime != NO_ANIMATION || animations.isRunning()) {
            return true;
        }
        for (int i = -3; i <= 3; i++) {
            if (pageAt(i).animationStartTime != NO_ANIMATION) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the strip is still moving sideways to a target.
     */
    public boolean isFlinging() {
        // True only while x is still away from toX, so a strip animation that has already reached
        // its target does not count.
        return scroll.animationStartTime != NO_ANIMATION && scroll.x != scroll.toX;
    }

    /**
     * Whether the film strip may be dragged now: the current page is at rest or only scrolling or
     * flinging.
     */
    public boolean isFilmScrollable() {
        PageInfo page = pageAt(0);
        if (page.animationStartTime == NO_ANIMATION) {
            return true;
        }
        switch (page.animationKind) {
            case ANIM_SCROLL:
            case ANIM_FLING:
            case ANIM_FLING_X:
                return true;
            default:
                return false;
        }
    }

    /**
     * Finishes every animation at once.
     */
    public void skipAnimation() {
        scroll.finishAnimation();
        animations.finishAnimation();
        for (int i = -3; i <= 3; i++) {
            pageAt(i).finishAnimation();
        }
        for (int i = -3; i <= 2; i++) {
            rowInfos.get(i).finishAnimation();
        }
        markDirty();
    }

    /**
     * Refits every page to the view and the mode after the viewer comes back, keeping the
     * current page's position where it still fits.
     */
    public void reset() {
        for (int i = -3; i <= 3; i++) {
            // Limits come first, so clampAll clamps against the current view and mode.
            updateLimits(i);
        }
        clampAll();
    }
}
