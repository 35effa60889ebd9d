/*
 * Serves as its own renderer and draws only after requestRender. The UI-thread calls
 * (setContentPane and touch dispatch) and the GL callbacks share contentPane, canvas and
 * layoutRequested. A new pane, surface or size sets layoutRequested, and the next frame consumes
 * it by laying the pane out over the whole view. Touch streams are first offered to the ad
 * container when their down lands inside it. If the container refuses an event, the pages take
 * over the rest of the gesture.
 */
package com.zalsavel.mangarock.viewer.ui;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalsavel.mangarock.android.viewer.app.PhotoViewerAdContainer;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import zalsavel.Clock;
import zalsavel.GLES11Canvas;
import zalsavel.GLView;
import zalsavel.OrientationManager;
import zalsavel.RenderSurface;
import zalsavel.Texture;
import zalsavel.ViewerEvent;

/**
 * The surface the viewer's GLView tree is drawn on. Frames are drawn on demand on the GL thread;
 * every frame, touch dispatch and GLHandler message runs under renderLock, so the tree is never
 * changed while it is being drawn. While frozen is set the GL thread waits on freezeCondition
 * before drawing.
 */
public class GLRootView extends GLSurfaceView implements GLSurfaceView.Renderer, RenderSurface {
    /**
     * Public so that PhotoViewerMessageHandler can take the lock, clear frozen and signal
     * freezeCondition.
     */
    public final ReentrantLock renderLock = new ReentrantLock();
    public final Condition freezeCondition = renderLock.newCondition();
    /**
     * Read by onDrawFrame under renderLock. Clearing it must happen under that lock and be
     * followed by a signal, or the GL thread keeps waiting.
     */
    public boolean frozen;

    private GLView contentPane;
    private GLES11Canvas canvas;
    private PhotoViewerAdContainer adContainer;
    // Whether the touch stream currently goes to the ad container, and whether the content pane
    // has seen the down event of the current stream.
    private boolean adTouch;
    private boolean contentTouch;
    private final Rect adBounds = new Rect();
    /**
     * Starts true so that the first frame lays out the pane.
     */
    private boolean layoutRequested = true;

    public GLRootView(Context context) {
        this(context, null);
    }

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 5-6-5 RGB colour, with no alpha, depth or stencil buffer.
        setEGLConfigChooser(5, 6, 5, 0, 0, 0);
        setRenderer(this);
        // Frames are drawn only on request, so every state change below ends by asking for one.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Replaces the tree drawn by this surface. The old pane is detached first.
     */
    public void setContentPane(GLView pane) {
        // Setting the same pane again does nothing and requests no frame.
        if (contentPane == pane) {
            return;
        }
        lockRenderThread();
        try {
            if (contentPane != null) {
                // The old pane is detached before the new one is attached, both under the lock, so
                // a frame never sees a half-swapped tree.
                contentPane.detach();
            }
            contentPane = pane;
            if (pane != null) {
                pane.attach(this);
            }
            layoutRequested = true;
        } finally {
            unlockRenderThread();
        }
        // requestRender only schedules a frame, so it is called after the lock is released.
        requestRender();
    }

    /**
     * Lays the content out again on the next frame and asks for that frame.
     */
    public void invalidateRender() {
        layoutRequested = true;
        requestRender();
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
        invalidateRender();
    }

    /**
     * Dims the system bars while the viewer's controls are hidden.
     */
    public void setLightsOutMode(boolean enabled) {
        setSystemUiVisibility(enabled ? View.SYSTEM_UI_FLAG_LOW_PROFILE : View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Called when the activity's orientation manager is set or cleared. The content is laid out
     * again, because locking or unlocking the orientation can change the surface size.
     */
    public void setOrientationSource(OrientationManager source) {
        // The manager itself is not stored; only the layout is redone.
        invalidateRender();
    }

    /**
     * The container of the native ad drawn over a page. Touches that start on it go to it, and
     * when it gives up a gesture (a horizontal swipe) the rest goes to the pages.
     */
    public void setAdContainer(PhotoViewerAdContainer container) {
        adContainer = container;
    }

    @Override
    public void lockRenderThread() {
        renderLock.lock();
    }

    @Override
    public void unlockRenderThread() {
        renderLock.unlock();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        lockRenderThread();
        try {
            // Each new surface gets a fresh GLES11Canvas on the GL11 interface, so the context
            // must support GL11 for the cast.
            canvas = new GLES11Canvas((GL11) gl);
            // Names of the previous context are gone; every texture must load again.
            Texture.invalidateAll(new ViewerEvent(ViewerEvent.CONTEXT_LOST));
            layoutRequested = true;
        } finally {
            unlockRenderThread();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        lockRenderThread();
        try {
            // canvas is already set here, because GLSurfaceView always calls onSurfaceCreated
            // before onSurfaceChanged.
            canvas.setSize(width, height);
            layoutRequested = true;
        } finally {
            unlockRenderThread();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        lockRenderThread();
        try {
            // The loop covers spurious wakeups. awaitUninterruptibly releases renderLock while
            // waiting, so the handler can take the lock to clear frozen.
            while (frozen) {
                freezeCondition.awaitUninterruptibly();
            }
            Clock.update();
            GLView pane = contentPane;
            // Layout runs at most once per request, always with the full view size, and before the
            // frame begins.
            if (pane != null && layoutRequested) {
                layoutRequested = false;
                pane.layout(0, 0, getWidth(), getHeight(), true);
            }
            // Without a pane the frame begins with opaque black, and nothing is rendered.
            canvas.beginFrame(pane != null ? pane.backgroundColor : 0xff000000);
            if (pane != null) {
                pane.render(canvas);
            }
        } finally {
            unlockRenderThread();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Routing is decided once per gesture, on ACTION_DOWN. A down inside the hit rect of the
        // visible ad container sends the stream to the container.
        if (action == MotionEvent.ACTION_DOWN) {
            adTouch = false;
            contentTouch = false;
            if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
                adContainer.getHitRect(adBounds);
                // getHitRect is in parent coordinates. Shifting it makes it comparable with the
                // event's x and y, which are relative to this view.
                offsetToSurface(adBounds);
                adTouch = adBounds.contains((int) event.getX(), (int) event.getY());
            }
        }
        if (adTouch) {
            MotionEvent forwarded = MotionEvent.obtain(event);
            // The copy is shifted by the difference between the two views' origins so the
            // container receives its own coordinates. The original event stays unchanged for the
            // pages.
            forwarded.offsetLocation(getLeft() - adContainer.getLeft(), getTop() - adContainer.getTop());
            boolean handled = adContainer.dispatchTouchEvent(forwarded);
            forwarded.recycle();
            if (handled) {
                return true;
            }
            // The container refused the event: the rest of the gesture belongs to the pages,
            // which first get a down event of their own.
            adTouch = false;
            // A refused down already is a down, and an up or cancel ends the gesture, so only a
            // move needs the copied down.
            if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP
                    && action != MotionEvent.ACTION_CANCEL) {
                MotionEvent down = MotionEvent.obtain(event);
                down.setAction(MotionEvent.ACTION_DOWN);
                dispatchToContent(down);
                down.recycle();
            }
        }
        return dispatchToContent(event);
    }

    private void offsetToSurface(Rect rect) {
        // The container and this view share their parent.
        rect.offset(-getLeft(), -getTop());
    }

    private boolean dispatchToContent(MotionEvent event) {
        GLView pane = contentPane;
        if (pane == null) {
            return false;
        }
        int action = event.getActionMasked();
        // Events of a stream whose down the pane never received are dropped with false.
        if (action == MotionEvent.ACTION_DOWN) {
            contentTouch = true;
        } else if (!contentTouch) {
            return false;
        }
        lockRenderThread();
        try {
            return pane.dispatchTouchEvent(event);
        } finally {
            unlockRenderThread();
            // contentTouch is reset in finally, so the stream ends on up or cancel even if the
            // pane's dispatch throws.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                contentTouch = false;
            }
        }
    }
}
