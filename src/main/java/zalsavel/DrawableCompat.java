/*
 * Gives one static entry point for drawable features that differ by Android API level. When the
 * class loads, it picks one implementation from a chain of subclasses. Each subclass inherits the
 * one below it and overrides only the features that level gains. Every public static method
 * forwards to that one shared IMPL, so a caller's result depends on the device's SDK level. For
 * example, getAlpha is 0 below level 19, and hotspots do nothing below level 21.
 */
package zalsavel;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import android.support.v4.graphics.drawable.WrappedDrawable;

public final class DrawableCompat {
    /**
     * The shared strategy, assigned once in the static block. It is not final, so code in this
     * package can replace it, and every public method reads it on each call.
     */
    static DrawableCompatImpl IMPL;

    static {
        // Levels are checked from highest to lowest, so the first match wins. SDK 22 gets
        // ApiLevel21Impl, SDK 18 gets ApiLevel17Impl, and SDK 4 falls through to
        // BaseDrawableCompatImpl.
        if (Build.VERSION.SDK_INT >= 23) {
            IMPL = new ApiLevel23Impl();
        } else if (Build.VERSION.SDK_INT >= 21) {
            IMPL = new ApiLevel21Impl();
        } else if (Build.VERSION.SDK_INT >= 19) {
            IMPL = new ApiLevel19Impl();
        } else if (Build.VERSION.SDK_INT >= 17) {
            IMPL = new ApiLevel17Impl();
        } else if (Build.VERSION.SDK_INT >= 11) {
            IMPL = new ApiLevel11Impl();
        } else if (Build.VERSION.SDK_INT >= 5) {
            IMPL = new ApiLevel5Impl();
        } else {
            IMPL = new BaseDrawableCompatImpl();
        }
    }

    /**
     * Fallback for the oldest levels. Most features do nothing or return fixed defaults, while
     * tint, wrap and inflate go to the support library's DrawableCompat.
     */
    static class BaseDrawableCompatImpl implements DrawableCompatImpl {

        /**
         * Does nothing here, so below level 11 a drawable does not skip its state-change
         * animation.
         */
        @Override
        public void jumpToCurrentState(Drawable drawable) {
        }

        @Override
        public void setAutoMirrored(Drawable drawable, boolean z) {
        }

        /**
         * Reports false below level 19 whatever the drawable's real setting is, because
         * setAutoMirrored above also does nothing.
         */
        @Override
        public boolean isAutoMirrored(Drawable drawable) {
            return false;
        }

        @Override
        public void setHotspot(Drawable drawable, float f, float f2) {
        }

        @Override
        public void setHotspotBounds(Drawable drawable, int i, int i2, int i3, int i4) {
        }

        @Override
        public void setTint(Drawable drawable, int i) {
            android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, i);
        }

        @Override
        public void setTintList(Drawable drawable, ColorStateList colorStateList) {
            android.support.v4.graphics.drawable.DrawableCompat.setTintList(drawable, colorStateList);
        }

        @Override
        public void setTintMode(Drawable drawable, PorterDuff.Mode mode) {
            android.support.v4.graphics.drawable.DrawableCompat.setTintMode(drawable, mode);
        }

        /**
         * Returns 0 below level 19 even for an opaque drawable, so callers on these levels cannot
         * use this value as the real alpha.
         */
        @Override
        public int getAlpha(Drawable drawable) {
            return 0;
        }

        @Override
        public Drawable wrap(Drawable drawable) {
            return android.support.v4.graphics.drawable.DrawableCompat.wrap(drawable);
        }

        @Override
        public void setLayoutDirection(Drawable drawable, int i) {
        }

        /**
         * Returns 0 below level 17, which matches the clamped default used by ApiLevel17Impl.
         */
        @Override
        public int getLayoutDirection(Drawable drawable) {
            return 0;
        }

        @Override
        public void applyTheme(Drawable drawable, Resources.Theme theme) {
        }

        /**
         * With applyTheme doing nothing, reporting false keeps callers from expecting a theme to
         * take effect below level 21.
         */
        @Override
        public boolean canApplyTheme(Drawable drawable) {
            return false;
        }

        /**
         * Returns null below level 21 even when a filter is set, so null does not prove that no
         * filter is set.
         */
        @Override
        public ColorFilter getColorFilter(Drawable drawable) {
            return null;
        }

        @Override
        public void inflate(Drawable drawable, Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme) throws IOException, XmlPullParserException {
            android.support.v4.graphics.drawable.DrawableCompat.inflate(drawable, resources, xmlPullParser, attributeSet, theme);
        }
    }

    /**
     * The contract each level implements. Every public static method of DrawableCompat maps to
     * exactly one of these. inflate is the only member declared to throw XML and IO exceptions,
     * which pass through unchanged to the caller.
     */
    interface DrawableCompatImpl {
        void applyTheme(Drawable drawable, Resources.Theme theme);

        boolean canApplyTheme(Drawable drawable);

        int getAlpha(Drawable drawable);

        ColorFilter getColorFilter(Drawable drawable);

        int getLayoutDirection(Drawable drawable);

        void inflate(Drawable drawable, Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme) throws IOException, XmlPullParserException;

        boolean isAutoMirrored(Drawable drawable);

        void jumpToCurrentState(Drawable drawable);

        void setAutoMirrored(Drawable drawable, boolean z);

        void setHotspot(Drawable drawable, float f, float f2);

        void setHotspotBounds(Drawable drawable, int i, int i2, int i3, int i4);

        void setLayoutDirection(Drawable drawable, int i);

        void setTint(Drawable drawable, int i);

        void setTintList(Drawable drawable, ColorStateList colorStateList);

        void setTintMode(Drawable drawable, PorterDuff.Mode mode);

        Drawable wrap(Drawable drawable);
    }

    /**
     * Overrides only wrap, with the same support-library call the base class makes, so it behaves
     * like the base.
     */
    static class ApiLevel5Impl extends BaseDrawableCompatImpl {

        @Override
        public Drawable wrap(Drawable drawable) {
            return android.support.v4.graphics.drawable.DrawableCompat.wrap(drawable);
        }
    }

    /**
     * Adds jumpToCurrentState through the support library. wrap repeats the inherited call.
     */
    static class ApiLevel11Impl extends ApiLevel5Impl {

        @Override
        public void jumpToCurrentState(Drawable drawable) {
            android.support.v4.graphics.drawable.DrawableCompat.jumpToCurrentState(drawable);
        }

        @Override
        public Drawable wrap(Drawable drawable) {
            return android.support.v4.graphics.drawable.DrawableCompat.wrap(drawable);
        }
    }

    /**
     * Adds layout direction through the support library. Reads are clamped so that a negative
     * value, such as -1, comes back as 0.
     */
    static class ApiLevel17Impl extends ApiLevel11Impl {

        @Override
        public void setLayoutDirection(Drawable drawable, int i) {
            android.support.v4.graphics.drawable.DrawableCompat.setLayoutDirection(drawable, i);
        }

        @Override
        public int getLayoutDirection(Drawable drawable) {
            int layoutDirection = android.support.v4.graphics.drawable.DrawableCompat.getLayoutDirection(drawable);
            // A negative direction becomes 0 and any value of 0 or more passes through. For
            // example, 1 stays 1 and -1 becomes 0.
            return layoutDirection >= 0 ? layoutDirection : 0;
        }
    }

    /**
     * Moves auto-mirroring, alpha and wrap to DrawableUtils. From this level up, getAlpha returns
     * a real value instead of 0, and isAutoMirrored reflects what setAutoMirrored set.
     */
    static class ApiLevel19Impl extends ApiLevel17Impl {

        @Override
        public void setAutoMirrored(Drawable drawable, boolean z) {
            DrawableUtils.setAutoMirrored(drawable, z);
        }

        @Override
        public boolean isAutoMirrored(Drawable drawable) {
            return DrawableUtils.isAutoMirrored(drawable);
        }

        @Override
        public Drawable wrap(Drawable drawable) {
            return DrawableUtils.wrap(drawable);
        }

        @Override
        public int getAlpha(Drawable drawable) {
            return DrawableUtils.getAlpha(drawable);
        }
    }

    /**
     * Tint, hotspot, theme, colour filter and inflate move to the support library's DrawableCompat here. Alpha and
     * auto-mirroring still come from the level 19 code.
     */
    static class ApiLevel21Impl extends ApiLevel19Impl {

        /**
         * Hotspot calls take effect from this level; below it they do nothing.
         */
        @Override
        public void setHotspot(Drawable drawable, float f, float f2) {
            android.support.v4.graphics.drawable.DrawableCompat.setHotspot(drawable, f, f2);
        }

        @Override
        public void setHotspotBounds(Drawable drawable, int i, int i2, int i3, int i4) {
            android.support.v4.graphics.drawable.DrawableCompat.setHotspotBounds(drawable, i, i2, i3, i4);
        }

        /**
         * Tint, tint list and tint mode make the same support-library calls the base class already
         * makes, so tint behaves the same on every level.
         */
        @Override
        public void setTint(Drawable drawable, int i) {
            android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, i);
        }

        @Override
        public void setTintList(Drawable drawable, ColorStateList colorStateList) {
            android.support.v4.graphics.drawable.DrawableCompat.setTintList(drawable, colorStateList);
        }

        @Override
        public void setTintMode(Drawable drawable, PorterDuff.Mode mode) {
            android.support.v4.graphics.drawable.DrawableCompat.setTintMode(drawable, mode);
        }

        @Override
        public Drawable wrap(Drawable drawable) {
            return android.support.v4.graphics.drawable.DrawableCompat.wrap(drawable);
        }

        @Override
        public void applyTheme(Drawable drawable, Resources.Theme theme) {
            android.support.v4.graphics.drawable.DrawableCompat.applyTheme(drawable, theme);
        }

        @Override
        public boolean canApplyTheme(Drawable drawable) {
            return android.support.v4.graphics.drawable.DrawableCompat.canApplyTheme(drawable);
        }

        @Override
        public ColorFilter getColorFilter(Drawable drawable) {
            return android.support.v4.graphics.drawable.DrawableCompat.getColorFilter(drawable);
        }

        @Override
        public void inflate(Drawable drawable, Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme) throws XmlPullParserException, IOException {
            android.support.v4.graphics.drawable.DrawableCompat.inflate(drawable, resources, xmlPullParser, attributeSet, theme);
        }
    }

    /**
     * The highest level. wrap returns its input unchanged, and layout direction goes straight to
     * the support library.
     */
    static class ApiLevel23Impl extends ApiLevel21Impl {

        @Override
        public void setLayoutDirection(Drawable drawable, int i) {
            // Makes the same call as ApiLevel17Impl, so setting a direction behaves the same from
            // level 17 up.
            android.support.v4.graphics.drawable.DrawableCompat.setLayoutDirection(drawable, i);
        }

        @Override
        public int getLayoutDirection(Drawable drawable) {
            // Uses the support library's getLayoutDirection directly, so the negative-to-0 clamp
            // from the level 17 code does not apply here.
            return android.support.v4.graphics.drawable.DrawableCompat.getLayoutDirection(drawable);
        }

        @Override
        public Drawable wrap(Drawable drawable) {
            // No wrapper is made from level 23. unwrap on the result returns it unchanged unless
            // the input was already a WrappedDrawable.
            return drawable;
        }
    }

    /**
     * Does nothing below level 11.
     */
    public static void jumpToCurrentState(Drawable drawable) {
        IMPL.jumpToCurrentState(drawable);
    }

    public static void setAutoMirrored(Drawable drawable, boolean z) {
        IMPL.setAutoMirrored(drawable, z);
    }

    /**
     * Returns false below level 19.
     */
    public static boolean isAutoMirrored(Drawable drawable) {
        return IMPL.isAutoMirrored(drawable);
    }

    /**
     * Does nothing below level 21, and so does setHotspotBounds.
     */
    public static void setHotspot(Drawable drawable, float f, float f2) {
        IMPL.setHotspot(drawable, f, f2);
    }

    public static void setHotspotBounds(Drawable drawable, int i, int i2, int i3, int i4) {
        IMPL.setHotspotBounds(drawable, i, i2, i3, i4);
    }

    /**
     * Tint calls go to the support library on every level, but callers should tint the drawable
     * that wrap returned.
     */
    public static void setTint(Drawable drawable, int i) {
        IMPL.setTint(drawable, i);
    }

    public static void setTintList(Drawable drawable, ColorStateList colorStateList) {
        IMPL.setTintList(drawable, colorStateList);
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode mode) {
        IMPL.setTintMode(drawable, mode);
    }

    /**
     * Returns 0 below level 19. From level 19 it gives the value DrawableUtils reports.
     */
    public static int getAlpha(Drawable drawable) {
        return IMPL.getAlpha(drawable);
    }

    public static void applyTheme(Drawable drawable, Resources.Theme theme) {
        IMPL.applyTheme(drawable, theme);
    }

    /**
     * Returns false below level 21, and applyTheme does nothing there.
     */
    public static boolean canApplyTheme(Drawable drawable) {
        return IMPL.canApplyTheme(drawable);
    }

    /**
     * Returns null below level 21 whatever filter is set.
     */
    public static ColorFilter getColorFilter(Drawable drawable) {
        return IMPL.getColorFilter(drawable);
    }

    public static void inflate(Drawable drawable, Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme) throws XmlPullParserException, IOException {
        IMPL.inflate(drawable, resources, xmlPullParser, attributeSet, theme);
    }

    /**
     * From level 23 the argument comes back as is. Below that the result comes from the support
     * library or DrawableUtils and may be a different object, so callers should keep and use the
     * return value.
     */
    public static Drawable wrap(Drawable drawable) {
        return IMPL.wrap(drawable);
    }

    /**
     * Strips one WrappedDrawable layer only; anything else comes back unchanged. The cast is
     * unchecked, so a wrong T fails at the caller with ClassCastException.
     */
    public static <T extends Drawable> T unwrap(Drawable drawable) {
        if (drawable instanceof WrappedDrawable) {
            return (T) ((WrappedDrawable) drawable).getWrappedDrawable();
        }
        return (T) drawable;
    }

    public static void setLayoutDirection(Drawable drawable, int i) {
        IMPL.setLayoutDirection(drawable, i);
    }

    /**
     * Returns 0 below level 17. Levels 17 to 22 clamp negatives to 0, and level 23 and up pass the
     * support library's value through unchanged.
     */
    public static int getLayoutDirection(Drawable drawable) {
        return IMPL.getLayoutDirection(drawable);
    }
}
