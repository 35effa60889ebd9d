/*
 * RelativeLayout that takes over a horizontal drag from its children. onInterceptTouchEvent
 * records the raw X on down and sets touchIntercepted once a move strays horizontally past the
 * touch slop. Its true result sends the children a cancel. After that, dispatchTouchEvent refuses
 * the remaining moves, and onTouchEvent never claims the gesture. The flag is cleared on down, up
 * and cancel.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import zalsavel.TagLogger;
import android.support.v4.view.MotionEventCompat;

public class PhotoViewerAdContainer extends RelativeLayout {
	private final static TagLogger touchLogger = TagLogger.builder().tag("TouchHandle").build();

	/**
	 * Raw screen X at the last down, so scrolling or layout offsets do not affect the distance
	 * test.
	 */
	private float downX;

	/**
	 * Scaled to the device density by ViewConfiguration, in pixels.
	 */
	private int touchSlop;

	/**
	 * The one piece of state that the three touch methods share.
	 */
	public boolean touchIntercepted;

	public PhotoViewerAdContainer(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public PhotoViewerAdContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public PhotoViewerAdContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int action = MotionEventCompat.getActionMasked(event);
		switch (action) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchIntercepted = false;
			break;
		}
		// Always false, so the container never takes the gesture for its own handling, even after
		// intercepting it.
		return false;

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the flag is set, every event is refused before children or onInterceptTouchEvent
		// see it, except ACTION_DOWN, ACTION_UP and ACTION_CANCEL, which pass through to clear it.
		int action = MotionEventCompat.getActionMasked(ev);
		if (touchIntercepted && action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP
				&& action != MotionEvent.ACTION_CANCEL) {
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = MotionEventCompat.getActionMasked(ev);
		switch (action) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchIntercepted = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			if (touchIntercepted) {
				return true;
			}
			// Only horizontal distance counts. With a slop of 16 and a down at x=100, a move to
			// 117 intercepts (17 > 16), while 116 does not, and any vertical drag never does.
			if (Math.abs(ev.getRawX() - downX) > touchSlop) {
				touchIntercepted = true;
				return true;
			}
		}
			break;
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			// Reset on every down so a flag left over from a gesture that never ended cannot block
			// the new one.
			touchIntercepted = false;
			break;
		}
		return false;
	}

}
