/*
 * Static pass-throughs that look up a color or a color state list by resource id on the given
 * Context.
 */
package zalsavel;

import android.content.Context;
import android.content.res.ColorStateList;

class ContextColors {
    
    public static ColorStateList getColorStateList(Context context, int color) {
        return context.getColorStateList(color);
    }
    
    public static int getColor(Context context, int color) {
        return context.getColor(color);
    }
}
