/*
 * Renders a paged image viewer on a GL surface and turns touch gestures into moves of a
 * PositionController, which owns the page rectangles, scales and animations. Seven page slots,
 * offsets -3 to 3 around the current page, are filled from the PageAdapter. Slot 0 draws through
 * the tiled PageLayer, and the other slots draw their own PageImage or a placeholder. render()
 * draws the visible slots, then the EdgeOverlay, then advances every scroll, page and row
 * animation and asks for another frame while any is still moving. The inner GestureListener
 * branches on pageMode (slide, stream or film) to slide, scroll, zoom, fling or switch modes, and
 * focus changes to a neighbour page are queued as handler messages that run after the frame.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

// Shows the current page and up to SLOT_COUNT neighbours on each side
// (through the PageLayer and the page slots), draws the EdgeOverlay on top,
// and turns touch gestures into moves of the PositionController.
public final class PhotoView extends GLView {
    /**
     * Source of page images, sizes, rotation and item views. render and onTouchEvent call it with
     * no null check, so it must be set before the first frame or touch. Its page arguments are
     * offsets from the current page, while getCurrentPage, setCurrentPage and getPageCount work
     * with absolute page numbers.
     */
    public PageAdapter pageAdapter;
    /**
     * Receives film, slide and seek callbacks. render, setFilmMode and setDefaultPageMode call it
     * with no null check; only onSingleTap tests it for null.
     */
    public PhotoViewListener listener;
    /**
     * Offset of the first existing page relative to the current one. A value below 0 means a
     * previous page exists, and showPreviousPage, snapToNeighbor and switchToHitPicture test for
     * exactly that.
     */
    public int minPageIndex; // inclusive
    /**
     * Offset of the last existing page. A value above 0 means a next page exists, and slots
     * outside minPageIndex..maxPageIndex get no placeholder fill.
     */
    public int maxPageIndex; // inclusive
    /**
     * True while a delayed message 2 is pending after a pinch went past the scale limits;
     * cancelDelayedSwitch and the handler clear it.
     */
    private boolean switchScheduled;
    /**
     * Bit 1 is set by onPress and cleared on release, single tap or a pinch mode switch.
     * switchFocus and snapOrSettle act only when the whole value is zero.
     */
    private int touchFlags;
    ILogger logger = Logger.getLogger();

    /**
     * Number of neighbour slots on each side, so 2 * 3 + 1 = 7 slots in all.
     */
    private static final int SLOT_COUNT = 3;
    // The slots for the current page and SLOT_COUNT neighbours on each side.
    public final RingBuffer<PageSlot> pageSlots = new RingBuffer<>(-SLOT_COUNT, SLOT_COUNT);
    /**
     * One entry per slot: 3 * 2 + 1 = 7.
     */
    public PageSize[] pageSizes = new PageSize[SLOT_COUNT * 2 + 1];

    // Reading direction; the page layer decodes the tiles of the reading side first.
    public boolean rightToLeft;
    /**
     * Mode that gestures and rendering branch on. It is MODE_FILM while film mode is on, and
     * otherwise it follows defaultPageMode.
     */
    public ViewMode pageMode = ViewMode.MODE_STREAM;
    /**
     * Mode restored when film mode is left; it also selects the overlay mode and the controller
     * mode.
     */
    public ViewMode defaultPageMode = ViewMode.MODE_STREAM;

    /**
     * Last surface size seen by onLayout. It is kept apart from the controller's own viewWidth and
     * viewHeight.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    public final PositionController positionController;
    /**
     * Lets the first rendered frame report slide visibility to the listener exactly once.
     */
    private boolean needsInitialFocus = true;
    /**
     * Slot offset of the page under the finger at the last press, or Integer.MAX_VALUE when the
     * press hit no page.
     */
    public int touchedPage = Integer.MAX_VALUE;
    public boolean pagingEnabled = true;
    /**
     * Time of the last focus switch. In stream mode, scheduleSwitchFocus waits until 100 ms have
     * passed since it.
     */
    private long lastSwitchTime = 0;
    /**
     * Set while switchFocus calls setCurrentPage, so a stream-mode scheduleSwitchFocus reached in
     * that window returns at once.
     */
    private boolean switchingFocus = false;
    /**
     * Makes positionController.initialize run once, after the first layout has given the view its
     * size.
     */
    private boolean controllerReady = false;
    /**
     * Rectangle of the current page when focus last settled. Outside film mode,
     * findNeighborDirection returns 0 while the page rectangle still equals it.
     */
    private Rect lastFocusRect = new Rect();

    /**
     * One slot of the page ring. load pulls the image and size from the adapter, getSize returns
     * the size filled by the last load, and draw paints into a rectangle from the controller's
     * pageRects.
     */
    public interface PageSlot {
        PageSize getSize();

        void draw(GLCanvas canvas, Rect rect, PhotoItem item);

        void setImage(PageImage image);

        void load();
    }

    /**
     * Mutable size that is filled in place by a slot's load or by the adapter's fillPageSize, then
     * passed to layoutPage.
     */
    public static final class PageSize {
        public int width;
        public int height;
    }

    /**
     * Adapter contract. It also serves as the PageLayer callback.
     */
    public interface PageAdapter extends PageLayer.Callback {
        int getPageRotation(int index);

        PageImage getPageImage(int index);

        PhotoItem getPageView(int index);

        void fillPageSize(int index, PageSize pageSize);

        int getPageCount();

        void setCurrentPage(int index);

        int getCurrentPage();

        void setFilmFocus(int focus);

        void setPagingEnabled(boolean enabled);
    }

    /**
     * Colour used to fill empty rectangles of slots that lie within the page range but have no
     * content yet.
     */
    private final int backgroundColor;
    /**
     * Texture drawn centred on the current origin when a page cannot be drawn.
     */
    private BitmapTexture placeholder;
    public PageLayer pageLayer;
    public EdgeOverlay overlayLayer;
    private PhotoViewer viewer;
    /**
     * Runs message 2 (end a pinch that held past the scale limits), message 3 (switch focus) and
     * message 4 (replay a release).
     */
    public GLHandler handler;
    private final GestureListener gestureListener;
    private final GestureHandler gestureDetector;

    /**
     * Builds the layers, placeholder, handler and gesture detector, then the controller with a
     * listener that turns position and edge events into redraws and overlay glows, and finally the
     * seven slots.
     */
    public PhotoView(PhotoViewer viewer) {
        // Set up the layers
        this.pageLayer = new PageLayer(viewer);
        addChild(this.pageLayer);
        this.viewer = viewer;
        this.backgroundColor = -0xCCCCCD;
        // Field initialisers run before this body, so defaultPageMode is still MODE_STREAM here
        // and the overlay always starts in mode 2.
        this.overlayLayer = new EdgeOverlay(this.viewer, (defaultPageMode == ViewMode.MODE_SLIDE) ? 1 : 2);
        addChild(this.overlayLayer);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 keeps the alpha channel, and setOpaque(false) below lets the texture blend
        // over whatever is behind it.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        this.placeholder = new BitmapTexture(BitmapFactory.decodeResource(App.getInstance().component.getContext().getResources(), R.drawable.zalsavel_im_device_camera_missing, options));
        this.placeholder.setOpaque(false);
        this.handler = new TapMessageHandler(viewer.rootView);
        this.gestureListener = new GestureListener();
        this.gestureDetector = new GestureHandler(this.viewer, this.gestureListener);
        this.positionController = new PositionController(this.viewer, new PositionController.PositionListener() {
            @Override
            public final void onPositionChanged() {
                RenderSurface renderSurface = PhotoView.this.surface;
                if (renderSurface != null) {
                    renderSurface.requestRender();
                }
            }

            @Override
            public final boolean isPinching() {
                // True whenever bit 1 of touchFlags is set, which means between onPress and the
                // matching release or tap.
                return (PhotoView.this.touchFlags & 1) != 0;
            }

            @Override
            public final void onEdgeOffset(int offset, int edge) {
                EdgeOverlay overlay = PhotoView.this.overlayLayer;
                // Edges with an even index are scaled by overlay width and odd ones by height, so
                // the pull is a fraction of the view. For example, an offset of 100 on a 1000 px
                // wide overlay pulls 0.1.
                int size = ((edge & 1) == 0) ? overlay.getWidth() : overlay.getHeight();
                overlay.edges[edge].onPull(((float) offset / (float) size), offset);
                // A new frame is requested only while the glow is still animating, so a finished
                // edge stops the redraw loop.
                if (!overlay.edges[edge].isFinished()) {
                    RenderSurface renderSurface = overlay.surface;
                    if (renderSurface != null) {
                        renderSurface.requestRender();
                    }
                }
            }

            @Override
            public final void onLayoutChanged() {
                PhotoView.this.overlayLayer.releaseEdges();
            }

            @Override
            public final void onEdgeEnter(int offset, int edge) {
                EdgeOverlay overlay = PhotoView.this.overlayLayer;
                // Here the offset feeds onAbsorb instead of onPull, for an edge that is reached
                // rather than dragged.
                overlay.edges[edge].onAbsorb(offset);
                if (!overlay.edges[edge].isFinished()) {
                    RenderSurface renderSurface = overlay.surface;
                    if (renderSurface != null) {
                        renderSurface.requestRender();
                    }
                }
            }
        });

        // Offset 0 gets the CurrentPageHolder, which draws through pageLayer; every other offset
        // gets a PageHolder bound to that offset. Items are addressed as offset minus minIndex
        // throughout the class.
        for (int i = -SLOT_COUNT; i <= SLOT_COUNT; i++) {
            if (i == 0) {
                pageSlots.items[i - pageSlots.minIndex] = new CurrentPageHolder();
            } else {
                pageSlots.items[i - pageSlots.minIndex] = new PageHolder(i);
            }
        }
        TiledScreenNail.resetAnimation();
    }

    /**
     * Moves only vertically: offsetX is ignored. Stream mode passes kind 2 where gestures pass 0,
     * and film mode does nothing.
     */
    public final void scrollBy(int offsetX, int offsetY) {
        if ((pageMode == ViewMode.MODE_SLIDE)) {
            positionController.slideBy(0, offsetY);
        } else {
            if ((pageMode == ViewMode.MODE_STREAM)) {
                positionController.scrollStream(0, offsetY, 2);
            }
        }
    }

    /**
     * Reloads one slot, then lays its new size out in the controller. Offset 0 first resets the
     * listener. layoutPage must run after load, because it reads the size that load just filled.
     */
    public final void refreshPage(int index) {
        if (index == 0) {
            listener.reset();
        }
        PageSlot slot = (PageSlot) pageSlots.items[index - pageSlots.minIndex];
        slot.load();
        slot = (PageSlot) pageSlots.items[index - pageSlots.minIndex];
        positionController.layoutPage(index, slot.getSize(), null);
        RenderSurface renderSurface = surface;
        if (renderSurface != null) {
            renderSurface.requestRender();
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = right - left;
        int h = bottom - top;
        pageLayer.layout(0, 0, w, h, false);
        overlayLayer.layout(0, 0, w, h, false);
        RenderSurface renderSurface = surface;
        int width = renderSurface.getWidth();
        int height = renderSurface.getHeight();
        if (viewWidth != width || viewHeight != height) {
            viewWidth = width;
            viewHeight = height;
        }
        if (changed) {
            PositionController controller = positionController;
            int newWidth = getWidth();
            int newHeight = getHeight();
            if (newWidth != controller.viewWidth || newHeight != controller.viewHeight) {
                // Two facts are captured before the size changes: whether the page could scroll
                // sideways, and whether its scale was within 0.1 above the fit scale. For example,
                // old 1.0 and fit 1.2 give -0.2, which counts as fit, as does any scale below the
                // fit.
                boolean couldScroll = controller.canScrollHorizontally();
                RingBuffer<?> infos = controller.pageInfos;
                PositionController.PageInfo current = (PositionController.PageInfo) infos.items[0 - infos.minIndex];
                float oldScale = current.scale;
                int currentIndex = controller.pageInfos.indexOf(current);
                PhotoViewer photoViewer = controller.viewer;
                boolean wasFitScale = oldScale - controller.computeScale(current, photoViewer.photoAdapter != null ? photoViewer.photoAdapter.getPageView(currentIndex) : null) < 0.1;
                controller.viewWidth = newWidth;
                controller.viewHeight = newHeight;
                controller.applyViewSize();
                // Neighbours get a fresh scale for the new size. The current page keeps its scale
                // for now, and all seven pages are relaid at the new size.
                for (int j = -3; j <= 3; j++) {
                    if (j != 0) {
                        PositionController.PageInfo page = (PositionController.PageInfo) infos.items[j - infos.minIndex];
                        PhotoViewer pageViewer = controller.viewer;
                        page.scale = controller.computeScale(page, pageViewer.photoAdapter != null ? pageViewer.photoAdapter.getPageView(j) : null);
                    }
                    controller.relayoutPage(j, newWidth, newHeight, true);
                }
                controller.clampAll();
                // The current scale is reset only when zoom is not locked and the page was
                // scrollable or near fit, so a deliberate zoom survives rotation. An AdPhoto uses
                // the default scale; any other page uses the computed scale and, outside stream
                // mode, moves to offsetY maxY.
                if (!AppPreferences.isViewerLockZoom() && (couldScroll || wasFitScale)) {
                    if ((controller.viewer.photoAdapter != null ? controller.viewer.photoAdapter.getPageView(0) : null) instanceof AdPhoto) {
                        current.scale = controller.computeDefaultScale(current);
                    } else {
                        int index = controller.pageInfos.indexOf(current);
                        current.scale = controller.computeScale(current, controller.viewer.photoAdapter != null ? controller.viewer.photoAdapter.getPageView(index) : null);
                        if (controller.mode != ViewMode.MODE_STREAM) {
                            controller.setTargetScale(current.scale);
                            current.offsetY = controller.maxY;
                        }
                    }
                    PositionController.LOG.v("PositionController", "setViewSize " + controller.minX + " " + controller.minY + " " + controller.maxX + " " + controller.maxY);
                }
                if (!controller.isLayoutValid()) {
                    controller.relayout();
                }
            }
        }
        // Deferred to the first layout so that the controller starts with a real view size.
        if (!controllerReady) {
            positionController.initialize();
            controllerReady = true;
        }
    }

    @Override
    protected final boolean onTouchEvent(MotionEvent event) {
        gestureDetector.handleTouch(event);
        pageAdapter.getPageView(0);
        return true;
    }

    /**
     * Does nothing when already in the requested state or when no adapter is set. Entering film
     * disables paging and sets film focus 1; leaving restores defaultPageMode and sets focus 0.
     */
    public final void setFilmMode(boolean enabled) {
        if (enabled != (pageMode == ViewMode.MODE_FILM) && pageAdapter != null) {
            if (enabled) {
                pageMode = ViewMode.MODE_FILM;
            } else {
                pageMode = defaultPageMode;
            }
            positionController.setFilmMode(enabled);
            pageAdapter.setPagingEnabled(!enabled);
            pageAdapter.setFilmFocus((pageMode == ViewMode.MODE_FILM) ? 1 : 0);
            if ((pageMode == ViewMode.MODE_FILM)) {
                listener.enterFilm();
            }
            listener.setFilmEnabled(enabled);
        }
    }

    /**
     * Overlay mode follows the default mode: 2 for stream and 1 otherwise. The overlay is reset
     * and relaid with the force flag. The controller always gets the new mode, but pageMode
     * changes only when film mode is off.
     */
    public final void setDefaultPageMode(ViewMode mode) {
        if (defaultPageMode == mode) {
            return;
        }
        logger.d("setDefaultPageMode " + mode);
        defaultPageMode = mode;
        if (defaultPageMode == ViewMode.MODE_STREAM) {
            overlayLayer.mode = 2;
            overlayLayer.reset();
        } else {
            overlayLayer.mode = 1;
            overlayLayer.reset();
        }
        overlayLayer.layout(0, 0, getWidth(), getHeight(), true);
        if (pageMode != ViewMode.MODE_FILM) {
            pageMode = defaultPageMode;
            if ((pageMode == ViewMode.MODE_FILM)) {
                listener.enterFilm();
            }
        }
        positionController.setMode(defaultPageMode);
    }

    @Override
    public final void render(GLCanvas canvas) {
        // Nothing is drawn, and no animation advances, while there is no current page view.
        if (pageAdapter.getPageView(0) == null) {
            return;
        }
        // The slide is reported visible only outside film mode and only when the page can scroll
        // sideways, and this value goes to the listener on the first frame only.
        boolean z = ((pageMode == ViewMode.MODE_FILM)) ? false : positionController.canScrollHorizontally();

        if (needsInitialFocus) {
            needsInitialFocus = false;
            listener.setSlideVisible(z);
        }

        boolean hasSlide = false;
        // The loop runs from offset 3 down to -3, so the current page is drawn after the
        // neighbours that come after it.
        for (int i = SLOT_COUNT; i >= -SLOT_COUNT; i--) {
            RingBuffer<?> rects = positionController.pageRects;
            Rect page = (Rect) rects.items[i - rects.minIndex];
            // Strict overlap test with the view bounds, so a rectangle that only touches an edge
            // is skipped.
            if ((!(page.right > bounds.left && page.left < bounds.right && page.bottom > bounds.top && page.top < bounds.bottom)) ? false : true) {
                // AdPhoto pages are not drawn by a slot; the listener shows them at the page
                // rectangle instead.
                PhotoItem item = pageAdapter.getPageView(i);
                if (item instanceof AdPhoto) {
                    hasSlide = true;
                    listener.setSlide(true, (AdPhoto) item);
                    listener.showRect(page);
                } else {
                    ((PageSlot) pageSlots.items[i - pageSlots.minIndex]).draw(canvas, page, item);
                }
            }
        }

        // After the loop, tells the listener whether any ad page was visible in this frame.
        listener.setSlide(hasSlide, null);
        renderChild(canvas, overlayLayer);

        // advance positionController
        PositionController controller = positionController;
        // Every animation is advanced each frame, and |= keeps later calls from being skipped once
        // one reports motion.
        boolean advanceNeeded = controller.scroll.advance();

        for (int i = -3; i <= 3; i++) {
            RingBuffer<?> infos = controller.pageInfos;
            PositionController.PageInfo pageInfo = (PositionController.PageInfo) infos.items[i - infos.minIndex];
            if (pageInfo != null) {
                advanceNeeded |= pageInfo.advance();
            }
        }
        if (!(controller.mode == ViewMode.MODE_STREAM)) {
            // Rows exist only outside stream mode, and offsets -3 to 2 are advanced.
            for (int i = -3; i < 3; i++) {
                RingBuffer<?> rows = controller.rowInfos;
                PositionController.RowInfo row = (PositionController.RowInfo) rows.items[i - rows.minIndex];
                if (row != null) {
                    advanceNeeded |= row.advance();
                }
            }
        }
        // The non-short-circuit | makes animations.advance run even when advanceNeeded is already
        // true. Any motion marks the layout dirty and requests the next frame through the position
        // listener.
        if (controller.animations.advance() | advanceNeeded) {
            controller.markDirty();
            controller.listener.onPositionChanged();
        }
        // Checked every frame so that focus follows the page once scrolling settles.
        scheduleSwitchFocus();
    }

    /**
     * Queues one focus switch, as message 3, when a neighbour has become the nearer page. Slide
     * mode never switches here. Stream mode waits for no animation, no finger, no switch in
     * progress and 100 ms since the last switch.
     */
    private void scheduleSwitchFocus() {
        if ((pageMode == ViewMode.MODE_SLIDE)) {
            return;
        }
        if ((pageMode == ViewMode.MODE_STREAM)) {
            if (positionController.isAnimating() || touchFlags != 0 || switchingFocus || System.currentTimeMillis() - lastSwitchTime < 100) {
                return;
            }
        }
        // At most one message 3 is queued at a time.
        if (handler.hasMessages(3)) {
            return;
        }
        if (findNeighborDirection() != 0) {
            handler.sendEmptyMessage(3);
        }
    }

    // Returns -1 if switch to the previous page.
    //         +1 if switch to the next page.
    //         0 if no neighbor should be focused.
    private int findNeighborDirection() {
        RingBuffer<?> rects = positionController.pageRects;
        Rect mainRect = (Rect) rects.items[0 - rects.minIndex];
        int dir = 0;
        // Outside film mode, an unchanged page rectangle means nothing moved since focus last
        // settled, so no switch is made.
        if (!(pageMode == ViewMode.MODE_FILM) && lastFocusRect.equals(mainRect)) {
            return 0;
        }
        if ((pageMode == ViewMode.MODE_SLIDE) || (pageMode == ViewMode.MODE_FILM)) {
            int centerX = getWidth() / 2;
            // Moves to the previous page when the current page lies right of centre and the
            // previous page's right edge is closer to centre. For example, width 1000 gives centre
            // 500; with left 700 the distance is 200, and a previous right edge of 650 gives -150,
            // which is less, so the result is -1.
            if (mainRect.left > centerX && minPageIndex < 0
                    && centerX - ((Rect) rects.items[-1 - rects.minIndex]).right < mainRect.left - centerX) {
                dir = -1;
            } else if (mainRect.right < centerX && maxPageIndex > 0
                    && ((Rect) rects.items[1 - rects.minIndex]).left - centerX < centerX - mainRect.right) {
                dir = 1;
            }
        } else {  // mode == ViewMode.MODE_STREAM
            int centerY = getHeight() / 2;
            // Distance of the page to the centre line, taken from whichever of its top and bottom
            // is nearer. For example, with centre 500, top -1500 and bottom -300 give min(2000,
            // 800) = 800; a next page spanning -300..900 gives 400, so the result is 1.
            int minDistance = Math.min(Math.abs(mainRect.top - centerY),
                    Math.abs(centerY - mainRect.bottom));
            for (int j = -SLOT_COUNT; j <= SLOT_COUNT; j++) {
                // In this branch the adapter must be a PhotoController. Slots with no page view
                // are skipped.
                if (j != 0 && ((PhotoController) pageAdapter).getPageView(j) != null) {
                    Rect rect = (Rect) rects.items[j - rects.minIndex];
                    int distance = Math.min(Math.abs(rect.top - centerY),
                            Math.abs(centerY - rect.bottom));
                    if (distance < minDistance) {
                        minDistance = distance;
                        dir = j;
                    }
                }
            }
        }
        // We only modify lastFocusRect if there's no further switching involved
        if (dir == 0) {
            lastFocusRect.set(mainRect);
        }
        return dir;
    }

    final class GestureListener implements GestureHandler.GestureCallbacks {
        /**
         * The drag direction is decided from the first scroll delta of each press and kept until
         * the next press.
         */
        private boolean firstScrollSeen;
        private boolean horizontalScroll;
        /**
         * Vertical film-drag offset already applied to the touched page, so each scroll adds only
         * the change since the last one.
         */
        private int lastScrollDy;
        /**
         * Set when the press landed during a film fling. The press stops the fling, and the tap
         * then does not open a page.
         */
        private boolean filmTouch;
        private boolean atEdge;
        private boolean inputLocked;
        /**
         * Set once a pinch toggles film mode. Later scale and fling events of the same press are
         * ignored until onPress clears it.
         */
        private boolean modeSwitched;
        private boolean scaleLocked;
        /**
         * Running product of pinch factors since onScaleBegin2, used to ignore small jitter before
         * a mode switch.
         */
        private float scale;
        /**
         * Set by any fling. In film mode it stops release from snapping to a neighbour.
         */
        private boolean flung;
        /**
         * One-shot flag for the next release. It is set by a double tap, a film tap that opens a
         * page, or a fling that changed page, and it makes that release skip snapping.
         */
        private boolean tapConsumed = false;

        private GestureListener() {
        }

        @Override
        public final void onPress(float startX, float startY, MotionEvent event) {
            lastScrollDy = 0;
            modeSwitched = false;
            if (inputLocked) {
                return;
            }
            touchFlags |= 1;
            if ((pageMode == ViewMode.MODE_FILM) && positionController.isFlinging()) {
                filmTouch = true;
                PositionController controller = positionController;
                // A start time of -1 means the scroll is idle. Otherwise the scroll target is set
                // to the current x so that the animation ends where it stands.
                if (controller.scroll.animationStartTime != -1L) {
                    if (controller.mode == ViewMode.MODE_FILM) {
                        controller.scroller.forceFinished(true);
                    }
                    PositionController.LOG.v("PositionController", "stopScrolling");
                    controller.scroll.fromX = controller.scroll.toX = controller.scroll.x;
                }
            }
            else {
                filmTouch = false;
            }
            flung = false;
            firstScrollSeen = false;

            // The point is rounded to pixels, then tested in PositionController.ORDER over all 7
            // slots. The first rectangle that contains it wins, and Integer.MAX_VALUE means no
            // page was hit.
            int x = (int) (0.5f + startX);
            int y = (int) (0.5f + startY);
            PositionController controller = positionController;
            int pageId;
            int j = 0;
            while (true) {
                if (j >= 7) {
                    pageId = Integer.MAX_VALUE;
                    break;
                }
                pageId = PositionController.ORDER[j];
                RingBuffer<?> rects = controller.pageRects;
                if (((Rect) rects.items[pageId - rects.minIndex]).contains(x, y)) {
                    break;
                }
                j++;
            }
            touchedPage = pageId;
            if (touchedPage != Integer.MAX_VALUE) {
                PhotoItem photo = pageAdapter.getPageView(touchedPage);
                if (photo != null) {
                    photo.onTouchDown();
                }
            }
        }


        @Override
        public final void onRelease() {
            if (inputLocked) {
                return;
            }
            touchFlags &= ~1;
            overlayLayer.releaseEdges();
            if (tapConsumed) {
                tapConsumed = false;
                return;
            }
            // Slide mode always goes to snapOrSettle. Film mode first tries snapToNeighbor after a
            // horizontal drag without a fling, and falls back to snapOrSettle when that fails or
            // does not apply.
            if (pageMode != ViewMode.MODE_STREAM
                    && (pageMode != ViewMode.MODE_FILM || flung || !horizontalScroll || !PhotoView.this.snapToNeighbor())) {
                PhotoView.this.snapOrSettle();
            }
        }

        @Override
        public final boolean onScroll2(float dx, float dy, float totalY) {
            if (inputLocked) {
                return true;
            }
            if (!firstScrollSeen) {
                firstScrollSeen = true;
                horizontalScroll = Math.abs(dx) > Math.abs(dy);
            }
            int offsetX = (int) (-dx + 0.5f);
            int offsetY = (int) (-dy + 0.5f);
            if ((pageMode == ViewMode.MODE_FILM)) {
                if (horizontalScroll) {
                    PositionController controller = positionController;
                    if (controller.isFilmScrollable()) {
                        RingBuffer<?> infos = controller.pageInfos;
                        PositionController.PageInfo page = (PositionController.PageInfo) infos.items[0 - infos.minIndex];
                        PositionController.ScrollState scroll = controller.scroll;
                        // While the current page is animating, only kinds 0, 6 and 7 let a film
                        // drag through; 6 and 7 are the kinds this listener passes for flings. Any
                        // other kind drops the event.
                        if (page.animationStartTime != -1L) {
                            switch (page.animationKind) {
                                case 0:
                                case 6:
                                case 7:
                                    break;
                                default:
                                    return true;
                            }
                        }
                        PositionController.LOG.v("scrollFilmX", "scrollFilmX");
                        // x is measured from baseX. Past the first or last page, only half of the
                        // drag is applied: an offsetX of 10 moves the strip 5 when there is no
                        // page on that side.
                        int x = scroll.x + offsetX - controller.scroll.baseX;
                        // Resist scrolling past the first or last page
                        if (!controller.hasPrevious && x > 0) {
                            x = scroll.x + offsetX / 2 - controller.scroll.baseX;
                        } else if (!controller.hasNext && x < 0) {
                            x = scroll.x + offsetX / 2 - controller.scroll.baseX;
                        }
                        controller.moveTo(x + controller.scroll.baseX, page.offsetY, page.scale, 0);
                    }
                } else {
                    // A vertical film drag moves only the page under the finger, so a press that
                    // missed every page does nothing.
                    if (touchedPage == Integer.MAX_VALUE) {
                        return true;
                    }
                    int h = getHeight();
                    // The offset follows a sine curve of the total drag, capped at 0.15 of the
                    // height. For example, h 1000 and totalY 500 give sin(0.785) * 150, about 106
                    // px; a drag of 1000 or more gives the full 150.
                    float speed = 0.15f * h;
                    float m;
                    float velocity = Math.abs(totalY);
                    if (velocity >= h) {
                        if (totalY > 0.0f) {
                            m = speed;
                        } else {
                            m = -speed;
                        }
                    } else {
                        m = (float) (speed * Math.sin(totalY / h * 1.5707964f));
                    }
                    int y = (int) (0.5f + m);
                    int dy1 = y - lastScrollDy;
                    if (dy1 != 0) {
                        PositionController controller = positionController;
                        int pageIndex = touchedPage;
                        if (controller.isFilmScrollable()) {
                            RingBuffer<?> infos = controller.pageInfos;
                            PositionController.PageInfo page = (PositionController.PageInfo) infos.items[pageIndex - infos.minIndex];
                            page.startAnimation(page.offsetY + dy1, page.scale, 0);
                            controller.markDirty();
                            controller.listener.onPositionChanged();
                        }
                        lastScrollDy = y;
                    }
                }
            } else if ((pageMode == ViewMode.MODE_SLIDE)) {
                // Slide and stream modes hand the rounded offsets straight to the controller;
                // stream passes kind 0.
                PhotoView.this.positionController.slideBy(offsetX, offsetY);
            } else if ((pageMode == ViewMode.MODE_STREAM)) {
                PhotoView.this.positionController.scrollStream(offsetX, offsetY, 0);
            }
            return true;
        }

        @Override
        public final boolean onSingleTap(float x, float y, MotionEvent event) {
            touchFlags &= ~1;
            logger.v("PhotoView", "On Tap " + x + " " + touchedPage);
            if (((pageMode == ViewMode.MODE_FILM)) && !filmTouch) {
                // The page is chosen from the tap position before film mode is left, because
                // leaving changes the layout.
                switchToHitPicture((int) (0.5f + x), (int) (0.5f + y));
                setFilmMode(false);
                tapConsumed = true;
                return true;
            }
            if (touchedPage != Integer.MAX_VALUE) {
                PhotoItem photo = pageAdapter.getPageView(touchedPage);
                if (photo != null) {
                    RingBuffer<?> rects = positionController.pageRects;
                    // The item gets its own rectangle so that it can hit-test the tap.
                    if (photo.onSingleTapUp(x, y, (Rect) rects.items[touchedPage - rects.minIndex], event)) {
                        return true;
                    }
                }
            }
            if (listener != null) {
                // The tap is mapped through the inverse of the surface matrix, and the rounded x
                // in surface coordinates goes to seekTo.
                Matrix m = surface.getMatrix();
                Matrix inverseM = new Matrix();
                m.invert(inverseM);
                float[] pts = {x, y};
                inverseM.mapPoints(pts);
                listener.seekTo((int) (pts[0] + 0.5f));
            }
            return true;
        }

        @Override
        public final boolean onDoubleTap2(float x, float y) {
            if (inputLocked) {
                return true;
            }
            // The zoom is skipped when the current page view exists and isZoomable() is false.
            // Zoom proceeds only with no adapter, no current view, or isZoomable() true.
            if ((pageAdapter != null
                    && pageAdapter.getPageView(0) != null
                    && !pageAdapter.getPageView(0).isZoomable())) {
                return true;
            }
            PositionController controller = positionController;
            float originalScale = controller.pageAt(0).scale;
            tapConsumed = true;
            // Zooms in when not in film mode and the scale is at most 0.75 or the page can already
            // scroll sideways; otherwise it resets to the minimum scale.
            if (pageMode != ViewMode.MODE_FILM && (originalScale <= 0.75f || controller.canScrollHorizontally())) {
                RingBuffer<?> infos = controller.pageInfos;
                PositionController.PageInfo page = (PositionController.PageInfo) infos.items[0 - infos.minIndex];
                int index = controller.pageInfos.indexOf(page);
                PhotoViewer photoViewer = controller.viewer;
                // The target is at least 1.5 times the current scale. For example, a current scale
                // of 0.6 with a computed scale of 0.8 gives max(0.8, 0.9) = 0.9.
                float targetScale = Math.max(controller.computeScale(page, photoViewer.photoAdapter != null ? photoViewer.photoAdapter.getPageView(index) : null), 1.5f * originalScale);
                PositionController.LOG.v("PositionController", "zoomIn");
                // The tap is taken relative to the view centre and converted to page-image units
                // at the current scale. The offset then keeps that point under the finger at the
                // target scale, clamped to the bounds read after setTargetScale.
                float dx = x - controller.viewWidth / 2;
                float dy = y - controller.viewHeight / 2;
                PositionController.PageInfo current = (PositionController.PageInfo) infos.items[0 - infos.minIndex];
                float centerX = (dx - controller.scroll.x) / current.scale;
                float centerY = (dy - current.offsetY) / current.scale;
                controller.setTargetScale(targetScale);
                int offsetX = Assertions.clamp((int) (-centerX * targetScale + 0.5f), controller.minX, controller.maxX);
                int offsetY = Assertions.clamp((int) (-centerY * targetScale + 0.5f), controller.minY, controller.maxY);
                // The scale is clamped to the page limits, and the stored target is also capped at
                // MAX_SCALE.
                float clampedScale = Assertions.clamp(targetScale, current.minScale, current.maxScale);
                controller.targetScale = Math.min(clampedScale, PositionController.MAX_SCALE);
                controller.moveTo(offsetX, offsetY, clampedScale, 4);
            } else {
                PositionController.LOG.d("resetToFullView");
                RingBuffer<?> infos = controller.pageInfos;
                PositionController.PageInfo page = (PositionController.PageInfo) infos.items[0 - infos.minIndex];
                controller.targetScale = Math.min(page.minScale, PositionController.MAX_SCALE);
                // Resets to baseX, vertical offset 0 and the page's minimum scale, using the same
                // kind 4 as the zoom-in.
                controller.moveTo(controller.scroll.baseX, 0, page.minScale, 4);
            }
            return true;
        }

        @Override
        public final boolean onFling2(float vX, float vY) {
            if (inputLocked) {
                return true;
            }
            if (modeSwitched) {
                return true;
            }
            if (onSlideFling(vX, vY)) {
                tapConsumed = true;
            } else {
                int velocityX = (int) (0.5f + vX);
                int velocityY = (int) (0.5f + vY);
                if (pageMode != ViewMode.MODE_FILM) {
                    PositionController controller = positionController;
                    RingBuffer<?> infos = controller.pageInfos;
                    PositionController.PageInfo page = (PositionController.PageInfo) infos.items[0 - infos.minIndex];
                    PositionController.ScrollState scroll = controller.scroll;
                    if (controller.mode != ViewMode.MODE_STREAM) {
                        float pageScale = page.scale;
                        // Outside stream mode, a page that fits the view in both directions has
                        // nothing to fling, so the fling is only recorded.
                        if (controller.viewWidth >= PositionController.fitWidthLimit((PositionController.PageInfo) infos.items[0 - infos.minIndex], pageScale)) {
                            pageScale = page.scale;
                            if (controller.viewHeight >= PositionController.fitHeightLimit((PositionController.PageInfo) infos.items[0 - infos.minIndex], pageScale)) {
                                flung = true;
                                return true;
                            }
                        }
                    }
                    if (controller.mode != ViewMode.MODE_STREAM) {
                        // Velocity toward a blocked edge is dropped: bit 1 blocks positive x, bit
                        // 2 negative x, bit 4 positive y and bit 8 negative y.
                        int edgeFlags = controller.getEdgeFlags();
                        if ((velocityX > 0 && ((edgeFlags & 1) != 0))
                                || (velocityX < 0 && ((edgeFlags & 2) != 0))) {
                            velocityX = 0;
                        }
                        if ((velocityY > 0 && ((edgeFlags & 4) != 0))
                                || (velocityY < 0 && ((edgeFlags & 8) != 0))) {
                            velocityY = 0;
                        }
                    }
                    if (velocityX != 0 || velocityY != 0) {
                        int maxY = controller.maxY;
                        int minY = controller.minY;
                        // In stream mode the vertical bounds are widened so that a fling can
                        // travel across every loaded page: maxY becomes at least -top and minY at
                        // most -bottom of each slot that has a page view.
                        if (controller.mode == ViewMode.MODE_STREAM) {
                            for (int i = -3; i <= 3; i++) {
                                PhotoViewer photoViewer = controller.viewer;
                                if ((photoViewer.photoAdapter != null ? photoViewer.photoAdapter.getPageView(i) : null) != null) {
                                    RingBuffer<?> rects = controller.pageRects;
                                    Rect r = (Rect) rects.items[i - rects.minIndex];
                                    maxY = Math.max(maxY, -r.top);
                                    minY = Math.min(minY, -r.bottom);
                                }
                            }
                        }
                        Flinger flinger = controller.flinger;
                        int startX = scroll.x;
                        int startY = page.offsetY;
                        int minX = controller.minX;
                        int maxX = controller.maxX;
                        int friction = PositionController.FLING_FRICTION;
                        flinger.startX = startX;
                        flinger.startY = startY;
                        flinger.minX = minX;
                        flinger.minY = minY;
                        flinger.maxX = maxX;
                        flinger.maxY = maxY;
                        flinger.logger.d("fling " + startX + " " + velocityX + " " + velocityY + " " + startY + " " + minY + " " + maxY);
                        // Drop a tiny horizontal part of a mostly vertical fling
                        if (velocityY != 0 && Math.abs((float) velocityX / velocityY) < 0.05f) {
                            // For example, vX 40 and vY 1000 give a ratio of 0.04, below 0.05, so
                            // x is dropped.
                            velocityX = 0;
                        }
                        flinger.friction = friction;
                        // The unit direction comes from the speed. The sequence is the cube root
                        // of the speed times 50, and the distance is sequence times speed / 4000.
                        // For example, a speed of 1000 gives a sequence of 500 and a distance of
                        // 125.
                        double hypot = Math.hypot(velocityX, velocityY);
                        flinger.directionY = velocityY / hypot;
                        flinger.directionX = velocityX / hypot;
                        flinger.sequence = (int) Math.round(Math.pow(Math.abs(hypot), 0.3333333333333333) * 50.0);
                        flinger.distance = (int) Math.round(flinger.sequence * hypot / 4.0 / 1000.0);
                        // Only the x target is clamped here; the y target comes straight from the
                        // flinger.
                        flinger.targetX = Math.min(flinger.maxX, Math.max(flinger.minX, flinger.getX(1.0f)));
                        flinger.targetY = flinger.getY(1.0f);
                        int finalX = controller.flinger.targetX;
                        int finalY = controller.flinger.targetY;
                        // The computed sequence is stored in SEQUENCE slot 6, the same number
                        // passed as the kind to moveTo below.
                        PositionController.SEQUENCE[6] = controller.flinger.sequence;
                        controller.moveTo(finalX, finalY, page.scale, 6);
                    }
                }
                else {
                    // In film mode only mostly horizontal flings move the strip.
                    if (Math.abs(vX) > Math.abs(vY)) {
                        PositionController controller = positionController;
                        if (velocityX != 0) {
                            RingBuffer<?> infos = controller.pageInfos;
                            PositionController.PageInfo page = (PositionController.PageInfo) infos.items[0 - infos.minIndex];
                            PositionController.ScrollState scroll = controller.scroll;
                            int baseX = scroll.baseX;
                            // With no previous page the strip must be left of baseX, and with no
                            // next page right of it; otherwise no fling starts. The scroller's own
                            // x range is unbounded, and its final x becomes the kind-7 target.
                            if ((controller.hasPrevious || scroll.x < baseX) && (controller.hasNext || scroll.x > baseX)) {
                                controller.scroller.fling(scroll.x, 0, velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                                controller.moveTo(controller.scroller.getFinalX(), page.offsetY, page.scale, 7);
                            }
                        }
                    }
                }
            }
            // Set even when no fling started, so that a film release does not snap afterwards.
            flung = true;
            return true;
        }

        @Override
        public final boolean onScale2(float focusX, float focusY, float factor) {
            if (inputLocked) {
                return true;
            }
            if (scaleLocked) {
                return true;
            }
            if (modeSwitched) {
                return true;
            }
            if ((pageAdapter != null
                    && pageAdapter.getPageView(0) != null
                    && !pageAdapter.getPageView(0).isZoomable())) {
                return true;
            }
            if ((!Float.isNaN(factor)
                    && !Float.isInfinite(factor))) {
                PositionController controller = positionController;
                focusX -= controller.viewWidth / 2;
                focusY -= controller.viewHeight / 2;
                RingBuffer<?> infos = controller.pageInfos;
                PositionController.PageInfo page = (PositionController.PageInfo) infos.items[0 - infos.minIndex];
                PositionController.ScrollState ss = controller.scroll;
                int overflow;
                // The new scale may go down to 0.7 times the minimum but never above the maximum.
                // For example, a minimum of 1.0 allows 0.7.
                float rawScale = factor * PositionController.scaleFactor(page);
                float newScale = Assertions.clamp(rawScale,
                        page.minScale * 0.7f,
                        page.maxScale * 1.0f);
                // Outside film mode, the image point recorded at scale begin stays under the
                // fingers. In film mode the position is kept.
                int newScrollX = (controller.mode == ViewMode.MODE_FILM) ? ss.x : (int) (focusX - controller.focusX * newScale + 0.5f);
                int newScrollY = (controller.mode == ViewMode.MODE_FILM) ? page.offsetY : (int) (focusY - controller.focusY * newScale + 0.5f);
                controller.moveTo(newScrollX, newScrollY, newScale, 1);
                // Records whether the unclamped scale went below the minimum (-1) or above the
                // maximum (1).
                if (rawScale < page.minScale) {
                    overflow = -1;
                } else if (rawScale > page.maxScale) {
                    overflow = 1;
                } else {
                    overflow = 0;
                }
                scale *= factor;
                // Nonzero only once the total pinch leaves 0.97..1.03, so small jitter never
                // switches modes.
                int j = !(scale < 0.97f) && !(scale > 1.03f) ? 0 : 1;
                atEdge = (pageMode == ViewMode.MODE_FILM) || positionController.canScrollHorizontally();
                // Pinching in past the minimum enters film mode, and pinching out past the maximum
                // in film mode leaves it. Either case requires atEdge. The pinch is then ended and
                // further events of this press are ignored.
                if (atEdge && (j != 0) &&
                        ((overflow < 0) && !(pageMode == ViewMode.MODE_FILM) || overflow > 0 && (pageMode == ViewMode.MODE_FILM))) {
                    cancelDelayedSwitch();
                    touchFlags &= ~1;
                    PhotoView.this.setFilmMode(pageMode != ViewMode.MODE_FILM);
                    onScaleEnd2();
                    modeSwitched = true;
                    return true;
                }
                // An overflow that lasts 700 ms makes message 2 end the pinch and settle.
                // Returning within limits before then cancels it.
                if (overflow != 0) {
                    if ((!switchScheduled)) {
                        handler.sendEmptyMessageDelayed(2, 700L);
                        PositionController scheduled = positionController;
                        if ((!scheduled.needsRelayout)) {
                            scheduled.needsRelayout = true;
                        }
                        switchScheduled = true;
                    }
                } else {
                    cancelDelayedSwitch();
                }
                return true;
            }
            return false;
        }

        @Override
        public final boolean onScaleBegin2(float focusX, float focusY) {
            if (inputLocked) {
                return true;
            }
            if (scaleLocked) {
                return true;
            }
            if (PhotoView.this.pageAdapter != null && PhotoView.this.pageAdapter.getPageView(0) != null && !PhotoView.this.pageAdapter.getPageView(0).isZoomable()) {
                return true;
            }
            PositionController controller = PhotoView.this.positionController;
            focusX -= controller.viewWidth / 2;
            focusY -= controller.viewHeight / 2;
            RingBuffer<?> infos = controller.pageInfos;
            PositionController.PageInfo page = (PositionController.PageInfo) infos.items[0 - infos.minIndex];
            PositionController.ScrollState ss = controller.scroll;
            controller.dragging = true;
            controller.focusX = (int) ((focusX - ss.x) / page.scale + 0.5f);
            controller.focusY = (int) ((focusY - page.offsetY) / page.scale + 0.5f);
            atEdge = (pageMode == ViewMode.MODE_FILM) || PhotoView.this.positionController.canScrollHorizontally();
            scale = 1.0F;
            return true;
        }

        @Override
        public final void onScaleEnd2() {
            if (!inputLocked) {
                if (!scaleLocked) {
                    if (!modeSwitched) {
                        if ((PhotoView.this.pageAdapter == null) || (PhotoView.this.pageAdapter.getPageView(0) == null) || (PhotoView.this.pageAdapter.getPageView(0).isZoomable())) {
                            PositionController controller = PhotoView.this.positionController;
                            controller.dragging = false;
                            controller.targetScale = Math.min(controller.pageAt(0).scale, PositionController.MAX_SCALE);
                            controller.settle();
                        }
                    }
                }
            }
        }

        /**
         * Removes a pending message 2 and does the same settle that message would have done, so
         * exactly one of them runs.
         */
        private void cancelDelayedSwitch() {
            if (PhotoView.this.switchScheduled) {
                PhotoView.this.handler.removeMessages(2);
                PositionController controller = PhotoView.this.positionController;
                if (controller.needsRelayout) {
                    controller.needsRelayout = false;
                    if (0 == 0) {
                        controller.settle();
                    }
                }
                PhotoView.this.switchScheduled = false;
            }
        }
    }

    public interface PhotoViewListener {
        void enterFilm();
        void seekTo(int x);
        void setFilmEnabled(boolean enabled);
        void setSlide(boolean visible, AdPhoto photo);
        void setSlideVisible(boolean visible);
        void showRect(Rect rect);

        void reset();
    }

    /**
     * Slot for a neighbour page. content is read and written under lock, while rotation and size
     * are written only by load.
     */
    private final class PageHolder implements PageSlot {
        private int rotation = 0;
        private PageSize size = new PageSize();
        private PageImage content;
        private Object lock = new Object();
        private int index;

        public PageHolder(int index) {
            this.index = index;
        }

        @Override
        public final void load() {
            // The size comes from the image when there is one; otherwise the adapter supplies it.
            rotation = PhotoView.this.pageAdapter.getPageRotation(index);
            PageImage tex = PhotoView.this.pageAdapter.getPageImage(index);
            synchronized (lock) {
                content = tex;
            }
            synchronized (lock) {
                if (content != null) {
                    size.width = content.getWidth();
                    size.height = content.getHeight();
                } else {
                    PhotoView.this.pageAdapter.fillPageSize(index, size);
                }
                size.width = size.width;
                size.height = size.height;
            }
        }

        @Override
        public final PageSize getSize() {
            return size;
        }

        @Override
        public final void draw(GLCanvas canvas, Rect rect, PhotoItem photo) {
            synchronized (lock) {
                if (content != null) {
                    int width = PhotoView.this.getWidth();
                    int height = PhotoView.this.getHeight();
                    if (rect.left >= width || rect.right <= 0 || rect.top >= height || rect.bottom <= 0) {
                        return;
                    } else {
                        int centerX = rect.centerX();
                        int centerY = rect.centerY();
                        canvas.setRotation(3);
                        canvas.translatePixels((float) centerX, (float) centerY);
                        if (!(rotation == 2) && photo != null && (!(photo instanceof LocalPhoto) || !(((LocalPhoto) photo).isDecodeFailed()))) {
                            width = rect.width();
                            height = rect.height();
                            content.draw(canvas, -width / 2, -height / 2, width, height);
                            // An animated nail requests a new frame after each draw, so it keeps
                            // playing.
                            if (isAnimated()) {
                                RenderSurface renderSurface = PhotoView.this.surface;
                                if (renderSurface != null) {
                                    renderSurface.requestRender();
                                }
                            }
                        } else {
                            drawPlaceholder(canvas);
                        }
                        canvas.restore();
                        return;
                    }
                }
                // Without content, only slots inside the page range get the background fill, so
                // offsets past the first or last page stay blank.
                if (index >= minPageIndex && index <= maxPageIndex) {
                    drawPlaceholderRect(canvas, rect);
                }
            }
        }

        private boolean isAnimated() {
            boolean z;
            synchronized (lock) {
                z = content instanceof NailImage && ((NailImage) content).isAnimatedNail();
            }
            return z;
        }

        @Override
        public final void setImage(PageImage image) {
            synchronized (lock) {
                content = image;
            }
        }
    }

    /**
     * Slot for the current page. It keeps no image of its own and hands everything to pageLayer.
     */
    final class CurrentPageHolder implements PageSlot {
        private int rotation = 0;
        private PageSize size = new PageSize();

        @Override
        public final void load() {
            // The layer is reset before the new image is set, and the slot size is then read back
            // from the layer's image dimensions.
            PhotoView.this.pageLayer.reset();
            rotation = PhotoView.this.pageAdapter.getPageRotation(0);
            PageImage image = PhotoView.this.pageAdapter.getPageImage(0);
            PhotoView.this.pageLayer.setImage(image);
            size.width = PhotoView.this.pageLayer.imageWidth;
            size.height = PhotoView.this.pageLayer.imageHeight;
        }

        @Override
        public final PageSize getSize() {
            return size;
        }

        @Override
        public final void draw(GLCanvas canvas, Rect rect, PhotoItem photo) {
            float scale = PhotoView.this.positionController.pageAt(0).scale;
            int width = PhotoView.this.getWidth();
            int height = PhotoView.this.getHeight();
            float exactCenterX = rect.exactCenterX();
            float exactCenterY = rect.exactCenterY();
            canvas.setRotation(3);
            if (rotation != 2 && photo != null && (!(photo instanceof LocalPhoto) || !((LocalPhoto) photo).isDecodeFailed())) {
                int imageWidth = PhotoView.this.positionController.pageAt(0).imageWidth;
                int imageHeight = PhotoView.this.positionController.pageAt(0).imageHeight;
                // Passes the image point that lies at the view centre. For example, image width
                // 1000, view width 800, rect centre 300 and scale 2 give 500 + (400 - 300) / 2 =
                // 550.
                PhotoView.this.pageLayer.setPosition((int) (imageWidth / 2.0f + (width / 2.0f - exactCenterX) / scale + 0.5f),
                        (int) (imageHeight / 2.0f + (height / 2.0f - exactCenterY) / scale + 0.5f), scale);
                PhotoView.this.renderChild(canvas, PhotoView.this.pageLayer);
            } else {
                canvas.translatePixels((float) (int) (0.5f + exactCenterX), (float) (int) (0.5f + exactCenterY));
                drawPlaceholder(canvas);
            }
            canvas.restore();
            if ((PhotoView.this.touchFlags & ~1) != 0) {
                return;
            }
        }

        @Override
        public final void setImage(PageImage image) {
            // Unlike load, this only swaps the image under the layer's lock, with no reset.
            PageLayer layer = PhotoView.this.pageLayer;
            synchronized (layer.lock) {
                layer.image = image;
            }
        }
    }

    final class TapMessageHandler extends GLHandler {
        public TapMessageHandler(RenderSurface renderSurface) {
            super(renderSurface);
        }

        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 2: {
                    GestureHandler gestureHandler = PhotoView.this.gestureDetector;
                    long uptime = SystemClock.uptimeMillis();
                    // Action 3 is MotionEvent.ACTION_CANCEL, so the scale detector ends the pinch
                    // as if the fingers had lifted.
                    MotionEvent event = MotionEvent.obtain(uptime, uptime, 3, 0.0f, 0.0f, 0);
                    gestureHandler.scaleDetector.onTouchEvent(event);
                    event.recycle();
                    PositionController controller = PhotoView.this.positionController;
                    if (controller.needsRelayout) {
                        controller.needsRelayout = false;
                        if (0 == 0) {
                            controller.settle();
                        }
                    }
                    PhotoView.this.switchScheduled = false;
                    return;
                }
                case 3:
                    PhotoView.this.switchFocus();
                    return;
                case 4:
                    PhotoView.this.gestureListener.onRelease();
                    return;
                default:
                    // Any other message code is a programming error.
                    throw new AssertionError(message.what);
            }
        }
    }

    /**
     * Changes page when the current page has moved far enough off its place, and returns whether
     * it did.
     */
    private boolean snapToNeighbor() {
        logger.d("snapToNeighborImage");
        RingBuffer<?> rects = positionController.pageRects;
        Rect mainRect = (Rect) rects.items[0 - rects.minIndex];
        if ((pageMode == ViewMode.MODE_STREAM)) {
            int viewHeight = getHeight();
            // Stream threshold: a fifth of the height plus 1 during a film drag, or SNAP_MARGIN
            // otherwise. A gap below the page bottom larger than that goes to the next page, and a
            // top edge below it goes to the previous one.
            int distance = viewHeight / 5 + (positionController.isFilmDrag ? 1 : PositionController.SNAP_MARGIN);
            if (viewHeight - mainRect.bottom > distance) {
                if (maxPageIndex <= 0) {
                    return false;
                }
                pageAdapter.setCurrentPage(pageAdapter.getCurrentPage() + 1);
                return true;
            } else if (mainRect.top > distance) {
                if (minPageIndex >= 0) {
                    return false;
                }
                pageAdapter.setCurrentPage(pageAdapter.getCurrentPage() - 1);
                return true;
            }
        } else {
            int viewWidth = getWidth();
            // The margin is half the empty space beside a narrow page. For example, width 1000 and
            // rect width 800 give margin 100 and distance 300, so a right edge at 650 leaves 350
            // and goes to the next page.
            int margin = Math.max(0, (viewWidth - mainRect.width()) / 2);
            int distance = (viewWidth / 5) + margin;
            if (viewWidth - mainRect.right > distance) {
                if (maxPageIndex <= 0) {
                    return false;
                }
                return showNextPage();
            } else if (mainRect.left > distance) {
                if (minPageIndex >= 0) {
                    return false;
                }
                return showPreviousPage();
            }
        }
        return false;
    }

    /**
     * Returns false when no next page exists. Otherwise it advances the adapter and starts the
     * slide animation.
     */
    public final boolean showNextPage() {
        if (maxPageIndex <= 0) {
            return false;
        }
        if (maxPageIndex > 0) {
            pageAdapter.setCurrentPage(pageAdapter.getCurrentPage() + 1);
        }
        positionController.startSlide(true);
        return true;
    }

    /**
     * Returns false when no previous page exists. Otherwise it steps the adapter back and starts
     * the slide animation.
     */
    public final boolean showPreviousPage() {
        if (minPageIndex >= 0) {
            return false;
        }
        if (minPageIndex < 0) {
            pageAdapter.setCurrentPage(pageAdapter.getCurrentPage() - 1);
        }
        positionController.startSlide(false);
        return true;
    }

    /**
     * Returns true only when a slide-mode fling changed page. Stream mode only schedules a focus
     * check and returns false.
     */
    private boolean onSlideFling(float vX, float vY) {
        if (pageMode != ViewMode.MODE_FILM) {
            PositionController controller = positionController;
            boolean canScroll = controller.canScrollHorizontally();
            int edgeFlags = controller.getEdgeFlags();
            if ((pageMode == ViewMode.MODE_SLIDE)) {
                // A mostly vertical fling on a page that cannot scroll sideways is left to the
                // normal fling unless both vertical edge flags 4 and 8 are set.
                if (!canScroll && Math.abs(vY) > Math.abs(vX) && ((edgeFlags & 4) == 0 || (edgeFlags & 8) == 0)) {
                    return false;
                }
                // A fast leftward fling goes to the next page when the page can scroll sideways or
                // edge flag 2 is set; a fast rightward fling goes to the previous page on flag 1.
                if (vX < -flingThreshold && (canScroll || (edgeFlags & 2) != 0)) {
                    return showNextPage();
                }
                if (vX > flingThreshold && (canScroll || (edgeFlags & 1) != 0)) {
                    return showPreviousPage();
                }
            } else if ((pageMode == ViewMode.MODE_STREAM) || (pageMode == ViewMode.MODE_FILM)) {
                scheduleSwitchFocus();
            }
        }
        return false;
    }

    /**
     * Runs from message 3. It acts only with no finger down, and in stream mode only when no
     * animation is running.
     */
    private void switchFocus() {
        if (touchFlags == 0) {
            if (!(pageMode == ViewMode.MODE_STREAM) || !positionController.isAnimating()) {
                int direction = findNeighborDirection();
                logger.d("switchFocus " + switchingFocus + " " + direction + " " + (System.currentTimeMillis() - lastSwitchTime) + " " + pageAdapter.getCurrentPage());
                if (direction != 0) {
                    switchingFocus = true;
                    int target = pageAdapter.getCurrentPage() + direction;
                    // Targets outside 0..getPageCount()-1 are skipped, but the focus rectangle and
                    // timestamp are still updated.
                    if (target >= 0 && target < pageAdapter.getPageCount()) {
                        pageAdapter.setCurrentPage(target);
                    }
                    switchingFocus = false;
                    lastSwitchTime = System.currentTimeMillis();
                    RingBuffer<?> rects = positionController.pageRects;
                    Rect mainRect = (Rect) rects.items[0 - rects.minIndex];
                    // The new current rectangle becomes the settled focus, so the next check does
                    // not switch again at once.
                    lastFocusRect.set(mainRect);
                    positionController.scheduleSwitchFocus();
                }
                logger.d("switchFocus done " + pageAdapter.getCurrentPage());
            }
        }
    }

    /**
     * A tap at or left of the previous page's right edge opens the previous page; otherwise a tap
     * at or right of the next page's left edge opens the next one.
     */
    private void switchToHitPicture(int x, int y) {
        logger.d("switchToHitPicture");
        RingBuffer<?> rects = positionController.pageRects;
        if (minPageIndex < 0 && ((Rect) rects.items[-1 - rects.minIndex]).right >= x) {
            showPreviousPage();
        } else if (maxPageIndex > 0 && ((Rect) rects.items[1 - rects.minIndex]).left <= x) {
            showNextPage();
        }
    }

    /**
     * Only with no finger down. Film mode always settles; other modes settle only when no snap to
     * a neighbour happened.
     */
    private void snapOrSettle() {
        if (touchFlags == 0 && ((pageMode == ViewMode.MODE_FILM) || !snapToNeighbor())) {
            positionController.settle();
        }
    }

    private void drawPlaceholder(GLCanvas canvas) {
        // Centred on the current origin, so callers translate to the rectangle centre first.
        placeholder.draw(canvas, -placeholder.getWidth() / 2, -placeholder.getHeight() / 2);
    }

    private void drawPlaceholderRect(GLCanvas canvas, Rect rect) {
        logger.d("drawPlaceHolder");
        canvas.fillRect(rect.left, rect.top, rect.width(), rect.height(), backgroundColor);
    }

    /**
     * Minimum horizontal fling speed for a slide-mode page change: 400 converted by
     * Dimens.toPixels.
     */
    private static final float flingThreshold = Dimens.toPixels(400);
}
