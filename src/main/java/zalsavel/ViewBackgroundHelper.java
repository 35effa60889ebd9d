package zalsavel;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DrawableUtils;

/**
 * Of three stored tints, applySupportBackgroundTint uses the first present: the explicit tint,
 * then the internal tint from the background resource, then the framework tint on API 21.
 */
public class ViewBackgroundHelper {
    private final View view;
    private final TintManager tintHelper;

    private TintInfo internalTint;
    private TintInfo frameworkTint;
    private TintInfo backgroundTint;

    public ViewBackgroundHelper(View view, TintManager tintHelper) {
        this.view = view;
        this.tintHelper = tintHelper;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // The typed array must be recycled, and the finally block does so even when reading an
        // attribute throws.
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.ViewBackgroundHelper, defStyleAttr, 0);
        try {
            if (a.hasValue(R.styleable.ViewBackgroundHelper_android_background)) {
                // The internal tint is set only when tintHelper has a tint list for the
                // background.
                ColorStateList bgTint = tintHelper.getTintList(view.getContext(), a.getResourceId(R.styleable.ViewBackgroundHelper_android_background, -1));
                if (bgTint != null) {
                    setInternalBackgroundTint(bgTint);
                }
            }
            if (a.hasValue(R.styleable.ViewBackgroundHelper_backgroundTint)) {
                // These attributes go to the view through ViewCompat and do not touch
                // backgroundTint.
                ViewCompat.setBackgroundTintList(view, a.getColorStateList(R.styleable.ViewBackgroundHelper_backgroundTint));
            }
            if (a.hasValue(R.styleable.ViewBackgroundHelper_backgroundTintMode)) {
                ViewCompat.setBackgroundTintMode(view, DrawableUtils.parseTintMode(a.getInt(R.styleable.ViewBackgroundHelper_backgroundTintMode, -1), null));
            }
        } finally {
            a.recycle();
        }
    }

    public void setBackgroundResource(int resId) {
        // With no tintHelper, the internal tint is cleared.
        setInternalBackgroundTint(tintHelper != null ? tintHelper.getTintList(view.getContext(), resId) : null);
    }

    public void setBackgroundDrawable(Drawable background) {
        // A drawable set directly has no resource to look up, so any internal tint is dropped.
        setInternalBackgroundTint(null);
    }

    /**
     * Sets the background tint list and reapplies the background tint.
     *
     * @param tint the tint list to apply
     */
    public void setSupportBackgroundTintList(ColorStateList tint) {
        // Once created, backgroundTint wins over the internal tint even when the tint list given
        // is null.
        if (backgroundTint == null) {
            backgroundTint = new TintInfo();
        }
        backgroundTint.tintList = tint;
        backgroundTint.hasTintList = true;

        applySupportBackgroundTint();
    }

    /**
     * Return the tint applied to the background drawable, if specified.
     *
     * @return the tint applied to the background drawable
     * @see #setSupportBackgroundTintList(ColorStateList)
     */
    public ColorStateList getSupportBackgroundTintList() {
        return backgroundTint != null ? backgroundTint.tintList : null;
    }

    /**
     * Sets the blending mode used to apply the tint specified by
     * {@link #setSupportBackgroundTintList(ColorStateList)} to the background
     * drawable and reapplies the background tint.
     *
     * @param tintMode the blending mode used to apply the tint
     * @see #getSupportBackgroundTintMode()
     */
    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        // Setting only the mode also creates backgroundTint, which then takes precedence over
        // internalTint.
        if (backgroundTint == null) {
            backgroundTint = new TintInfo();
        }
        backgroundTint.tintMode = tintMode;
        backgroundTint.hasTintMode = true;

        applySupportBackgroundTint();
    }

    /**
     * Return the blending mode used to apply the tint to the background
     * drawable, if specified.
     *
     * @return the blending mode used to apply the tint to the background
     * drawable
     * @see #setSupportBackgroundTintMode(PorterDuff.Mode)
     */
    public PorterDuff.Mode getSupportBackgroundTintMode() {
        // Null means the mode was never set or was set to null.
        return backgroundTint != null ? backgroundTint.tintMode : null;
    }

    /**
     * Applies the background tint to the view's background drawable: the tint set
     * on this helper first, then the internal tint, and on API 21 the framework
     * tint of a {@link GradientDrawable}.
     *
     * @see #setSupportBackgroundTintList(ColorStateList)
     */
    public void applySupportBackgroundTint() {
        Drawable background = view.getBackground();
        // Without a background drawable nothing is tinted, and the stored tints apply on the next
        // call.
        if (background != null) {
            if (backgroundTint != null) {
                TintManager.tintDrawable(background, backgroundTint, view.getDrawableState());
            } else if (internalTint != null) {
                TintManager.tintDrawable(background, internalTint, view.getDrawableState());
            } else if (shouldApplyFrameworkTint(background)) {
                applyFrameworkTint(background);
            }
        }
    }

    void setInternalBackgroundTint(ColorStateList tint) {
        if (tint != null) {
            if (internalTint == null) {
                internalTint = new TintInfo();
            }
            internalTint.tintList = tint;
            internalTint.hasTintList = true;
        } else {
            // Dropping the internal tint entirely lets the framework fallback apply again.
            internalTint = null;
        }
        applySupportBackgroundTint();
    }

    private boolean shouldApplyFrameworkTint(Drawable background) {
        // Applies only on exactly API 21, and only to a GradientDrawable.
        return Build.VERSION.SDK_INT == 21 && background instanceof GradientDrawable;
    }

    private void applyFrameworkTint(Drawable background) {
        if (frameworkTint == null) {
            frameworkTint = new TintInfo();
        }
        // frameworkTint is reused across calls, so all four fields are reset to keep values from
        // an earlier call from lingering.
        final TintInfo info = frameworkTint;
        info.tintList = null;
        info.hasTintList = false;
        info.tintMode = null;
        info.hasTintMode = false;

        final ColorStateList bgTint = ViewCompat.getBackgroundTintList(view);
        if (bgTint != null) {
            info.hasTintList = true;
            info.tintList = bgTint;
        }

        final PorterDuff.Mode bgTintMode = ViewCompat.getBackgroundTintMode(view);
        if (bgTintMode != null) {
            info.hasTintMode = true;
            info.tintMode = bgTintMode;
        }

        // If the view has neither a tint list nor a mode, the drawable is left untouched.
        if (info.hasTintList || info.hasTintMode) {
            TintManager.tintDrawable(background, info, view.getDrawableState());
        }
    }
}
