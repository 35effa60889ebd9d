/*
 * Turns a stream of pressed and not-pressed reports into edge callbacks by comparing each report
 * with the last stored state.
 */
package zalsavel;

import android.view.MotionEvent;

/**
 * Reports when a touch stream starts and ends. Repeated reports of the same state are dropped, so
 * each down is followed by exactly one up.
 */
final class TouchTracker {
    interface TouchCallbacks {
        void onTouchDown(MotionEvent event);

        void onTouchUp(MotionEvent event);
    }

    private final TouchCallbacks callbacks;
    /**
     * Starts false, so an initial not-pressed report triggers nothing and the first callback is
     * always a down.
     */
    private boolean down;

    TouchTracker(TouchCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    void track(boolean down, MotionEvent event) {
        if (this.down == down) {
            return;
        }
        this.down = down;
        if (down) {
            callbacks.onTouchDown(event);
        } else {
            callbacks.onTouchUp(event);
        }
    }
}
