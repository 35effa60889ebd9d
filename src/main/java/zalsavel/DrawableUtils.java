package zalsavel;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.graphics.drawable.WrappedDrawable;

/**
 * Helpers for {@link Drawable} compat wrapper methods.
 */
class DrawableUtils {

    /**
     * Calls the platform method directly, so it needs API level 19, where setAutoMirrored was
     * added.
     */
    public static void setAutoMirrored(Drawable drawable, boolean mirrored) {
        drawable.setAutoMirrored(mirrored);
    }

    public static boolean isAutoMirrored(Drawable drawable) {
        return drawable.isAutoMirrored();
    }

    /**
     * Wraps only once. A drawable that is already a WrappedDrawable is returned as is, so repeated
     * calls don't nest.
     */
    public static Drawable wrap(Drawable drawable) {
        if (!(drawable instanceof WrappedDrawable)) {
            return DrawableCompat.wrap(drawable);
        } else {
            return drawable;
        }
    }

    /**
     * Returns the alpha of the given {@link Drawable}.
     *
     * @param drawable {@link Drawable} instance to query
     * @return the drawable's alpha
     */
    public static int getAlpha(Drawable drawable) {
        return drawable.getAlpha();
    }

}
