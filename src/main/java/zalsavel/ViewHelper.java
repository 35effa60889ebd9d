/*
 * Forwards three View calls as static methods: setting the accessibility live-region mode and
 * querying laid-out and attached-to-window state.
 */
package zalsavel;

import android.view.View;

/**
 * Wraps methods in View.
 */
class ViewHelper {
	public static void setLiveRegion(View view, int mode) {
		view.setAccessibilityLiveRegion(mode);
	}
	
	public static boolean isLaidOut(View view) {
		return view.isLaidOut();
	}
	
	public static boolean isAttachedToWindow(View view) {
		return view.isAttachedToWindow();
	}
}
