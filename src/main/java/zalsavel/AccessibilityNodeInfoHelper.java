/*
 * Exposes a few AccessibilityNodeInfo getters and setters as static methods that take the node as
 * a plain Object. Each method casts its argument and forwards one call, so callers never name the
 * node type. An argument that is not an AccessibilityNodeInfo fails with a ClassCastException at
 * the cast.
 */
package zalsavel;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Wraps methods in AccessibilityNodeInfo.
 */
class AccessibilityNodeInfoHelper {
	public static boolean isVisibleToUser2(Object obj) {
		final AccessibilityNodeInfo imported =
		  (AccessibilityNodeInfo)obj;
		return imported.isVisibleToUser();
	}
	
	public static void setVisibleToUser2(Object obj,
	  boolean visibleToUser) {
		final AccessibilityNodeInfo imported =
		  (AccessibilityNodeInfo)obj;
		imported.setVisibleToUser(
		  visibleToUser);
	}
	
	public static void setMovementGranularities2(Object obj,
	  int granularities) {
		final AccessibilityNodeInfo imported =
		  (AccessibilityNodeInfo)obj;
		// The value is passed through unchanged as the node's bit mask of movement granularity
		// flags.
		imported.setMovementGranularities(
		  granularities);
	}
	
	public static int getMovementGranularities2(Object obj) {
		final AccessibilityNodeInfo imported =
		  (AccessibilityNodeInfo)obj;
		return imported.getMovementGranularities();
	}
	
	public static boolean isAccessibilityFocused2(Object obj) {
		final AccessibilityNodeInfo imported =
		  (AccessibilityNodeInfo)obj;
		return imported.isAccessibilityFocused();
	}
	
	public static void setAccessibilityFocused2(Object obj,
	  boolean focused) {
		final AccessibilityNodeInfo imported =
		  (AccessibilityNodeInfo)obj;
		imported.setAccessibilityFocused(focused);
	}
}
