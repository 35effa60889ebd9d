package zalsavel;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Helpers for {@link Resources} compat wrapper methods.
 */
class ResourcesUtils {

    /**
     * Theme-aware overload, available from API level 21. Throws NotFoundException for an unknown
     * id.
     */
    public static Drawable getDrawable(Resources resources, int id, Resources.Theme theme) throws Resources.NotFoundException {
        return resources.getDrawable(id, theme);
    }

}
