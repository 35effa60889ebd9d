package zalsavel;

import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

/**
 * Turns raw touch events into calls on one GestureCallbacks object. handleTouch feeds each event
 * to a GestureDetector, a ScaleGestureDetector and a TouchTracker. The inner listeners forward
 * what those report, renaming taps, double taps, scrolls, flings, scaling and presses. Single taps
 * are delayed through a Handler so that a double tap can cancel them. Scroll calls also carry the
 * total vertical travel since the gesture's first event.
 */
public final class GestureHandler {
	/**
	 * The one receiver shared by all three inner listeners, which reach it through the outer
	 * instance.
	 */
	final GestureCallbacks callbacks;
	private final GestureDetector gestureDetector;
	final ScaleGestureDetector scaleDetector;
	private final TouchTracker touchTracker;

	public static abstract interface GestureCallbacks {
		public boolean onDoubleTap2(float x, float y);

		public boolean onFling2(float vx, float vy);

		public void onPress(float x, float y, MotionEvent event);

		public void onRelease();

		public boolean onScale2(float focusX, float focusY, float scale);

		public boolean onScaleBegin2(float focusX, float focusY);

		public void onScaleEnd2();

		public boolean onScroll2(float dx, float dy, float totalY);

		public boolean onSingleTap(float x, float y, MotionEvent event);
	}

	/**
	 * Relays the tracker's down and up reports as onPress, with the event's coordinates, and
	 * onRelease.
	 */
	final class TouchListener implements TouchTracker.TouchCallbacks {
		@Override
		public final void onTouchDown(MotionEvent event) {
			callbacks.onPress(event.getX(), event.getY(), event);
		}
		@Override
		public final void onTouchUp(MotionEvent event) {
			callbacks.onRelease();
		}
	}

	private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public final boolean onScaleBegin(ScaleGestureDetector detector) {
			return callbacks.onScaleBegin2(detector.getFocusX(), detector.getFocusY());
		}

		@Override
		public final boolean onScale(ScaleGestureDetector detector) {
			return callbacks.onScale2(detector.getFocusX(), detector.getFocusY(),
					detector.getScaleFactor());
		}

		@Override
		public final void onScaleEnd(ScaleGestureDetector detector) {
			callbacks.onScaleEnd2();
		}
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Created with no looper argument, this Handler posts to the thread that builds the
		 * GestureHandler, so delayed taps are delivered there.
		 */
		private final Handler tapHandler = new Handler() {
			@Override
			public final void handleMessage(Message msg) {
				// Message code 1 is the pending single tap; its obj is the up event saved by
				// onSingleTapUp.
				if (msg.what == 1) {
					MotionEvent event = (MotionEvent) msg.obj;
					callbacks.onSingleTap(event.getX(), event.getY(), event);
				}
			}
		};

		@Override
		public final boolean onSingleTapUp(MotionEvent e) {
			// The single tap is held back for the double-tap timeout so a double tap can withdraw
			// it. Without the delay, a double tap would also fire a single tap.
			tapHandler.sendMessageDelayed(tapHandler.obtainMessage(1, e),
					ViewConfiguration.getDoubleTapTimeout());
			return true;
		}
		@Override
		public final boolean onDoubleTap(MotionEvent e) {
			// Removing code 1 withdraws the single tap still waiting from the first tap of this
			// double tap.
			tapHandler.removeMessages(1);
			return callbacks.onDoubleTap2(e.getX(), e.getY());
		}
		@Override
		public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// distanceX and distanceY are the step since the last scroll call, while the third
			// value is e2's y minus the y of the gesture's first event. A drag from y 100 to y 160
			// therefore reports 60.
			return callbacks.onScroll2(distanceX, distanceY, e2.getY() - e1.getY());
		}

		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return callbacks.onFling2(velocityX, velocityY);
		}
	};

	public GestureHandler(PhotoViewer context, PhotoView.GestureListener callbacks) {
		this.callbacks = callbacks;
		gestureDetector = new GestureDetector(context, new GestureListener(), null, true);
		// Both detectors see every event through handleTouch, so a pinch can report scale and
		// scroll calls in the same stream.
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		touchTracker = new TouchTracker(new TouchListener());
	}

	public final void handleTouch(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		scaleDetector.onTouchEvent(event);
		TouchTracker tracker = touchTracker;
		// Masking with 255 removes the pointer index from the action. 0 (down) starts a press; 1
		// (up), 3 (cancel) and 5 (another pointer down) end it, so adding a second finger ends the
		// press.
		switch (event.getAction() & 255) {
			case 0:
				tracker.track(true, event);
				break;
			case 1:
			case 3:
			case 5:
				tracker.track(false, event);
				break;
		}
	}

}
