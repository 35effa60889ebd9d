/*
 * Builds crop-view settings from XML attributes, starting from the field defaults and replacing
 * each with its styled value, after mapping non-positive or unknown values back to a default.
 */
package zalsavel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class CropViewOptions {
    public float viewportRatio = 0.0f;
    float maxScale = 10.0f;
    float minScale = 0.0f;
    int viewportOverlayPadding = 0;
    public int viewportOverlayColor = 0xc8000000;
    public int overlayShape = 0;

    CropViewOptions() {
    }

    public static CropViewOptions fromAttributes(Context context, AttributeSet attributeSet) {
        CropViewOptions options = new CropViewOptions();

        // With no attribute set nothing is read, so the initializer defaults (max scale 10,
        // overlay color 0xc8000000, everything else 0) are returned.
        if (attributeSet == null) {
            return options;
        }

        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.CropView);

        float viewportRatio = a.getFloat(R.styleable.CropView_cropviewViewportRatio, 0.0f);
        options.viewportRatio = (viewportRatio <= 0f) ? 0.0f : viewportRatio;

        float maxScale = a.getFloat(R.styleable.CropView_cropviewMaxScale, 10f);
        // Non-positive values fall back: a max scale of -2 becomes 10, and a min scale or ratio of
        // -1 becomes 0.
        options.maxScale = (maxScale <= 0f) ? 10.0f : maxScale;

        float minScale = a.getFloat(R.styleable.CropView_cropviewMinScale, 0f);
        options.minScale = (minScale <= 0f) ? 0.0f : minScale;

        options.viewportOverlayColor = a.getColor(R.styleable.CropView_cropviewViewportOverlayColor,
                0xc8000000);
        options.viewportOverlayPadding = a.getDimensionPixelSize(
                R.styleable.CropView_cropviewViewportOverlayPadding, 0);
        int shape = a.getInt(R.styleable.CropView_cropviewOverlayShape, 0);
        // Only shapes 0 and 1 are valid; anything else falls back to 0
        options.overlayShape = (shape != 0 && shape != 1)
                ? 0 : shape;

        // Recycled only after the last read, since a TypedArray must not be read once recycled.
        a.recycle();
        return options;
    }
}
