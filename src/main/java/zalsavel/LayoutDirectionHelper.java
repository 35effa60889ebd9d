/*
 * Returns the left-to-right or right-to-left layout direction that the platform's text utilities
 * derive from a locale.
 */
package zalsavel;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Wraps TextUtils.getLayoutDirectionFromLocale.
 */
class LayoutDirectionHelper {
	public static int getLayoutDirection(Locale locale) {
		return TextUtils.getLayoutDirectionFromLocale(locale);
	}
}
