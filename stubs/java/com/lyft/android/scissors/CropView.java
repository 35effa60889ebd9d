// Stand-in for Lyft scissors' CropView (not served): shows a bitmap under a viewport that the user
// moves (drag) and scales (pinch); getCroppedImage() returns the part inside the viewport. The
// viewport ratio, overlay colour and overlay shape come from the layout attributes, read by the
// app's CropViewOptions.
package com.lyft.android.scissors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import zalsavel.CropViewOptions;

/**
 * Keeps the image's placement as a scale plus a top-left offset, which currentMatrix turns into
 * the one Matrix used by both onDraw and getCroppedImage. setImageBitmap and onSizeChanged first
 * centre the viewport, then reset the scale to the smallest one that covers it. A drag moves the
 * image by the change in the average pointer position, and only while the pointer count stays the
 * same. A pinch scales between minScale and ten times minScale around the focus point. Both then
 * pass through clampPosition, so the image always covers the viewport. An even-odd path draws the
 * overlay everywhere except the viewport.
 */
public class CropView extends ImageView {
    /** How far the image can be scaled up beyond the scale that just covers the viewport. */
    private static final float MAX_SCALE = 10f;
    private static final int SHAPE_OVAL = 1;

    private final CropViewOptions options;
    private final Matrix transform = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint overlayPaint = new Paint();
    private final Path overlayPath = new Path();
    private final RectF viewport = new RectF();
    private final ScaleGestureDetector scaleDetector;

    private Bitmap bitmap;
    private float minScale = 1f;
    private float scale = 1f;
    /** Position of the bitmap's top-left corner in view coordinates. */
    private float left;
    private float top;
    private float lastX;
    private float lastY;
    private int lastPointerCount;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        options = CropViewOptions.fromAttributes(context, attrs);
        overlayPaint.setColor(options.viewportOverlayColor);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        layoutViewport();
        resetTransform();
        invalidate();
    }

    /** The part of the image inside the viewport, at viewport size; null without an image. */
    public Bitmap getCroppedImage() {
        int width = Math.round(viewport.width());
        int height = Math.round(viewport.height());
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        canvas.translate(-viewport.left, -viewport.top);
        canvas.drawBitmap(bitmap, currentMatrix(), bitmapPaint);
        return cropped;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutViewport();
        resetTransform();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, currentMatrix(), bitmapPaint);
        overlayPath.reset();
        overlayPath.setFillType(Path.FillType.EVEN_ODD);
        overlayPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (options.overlayShape == SHAPE_OVAL) {
            overlayPath.addOval(viewport, Path.Direction.CCW);
        } else {
            overlayPath.addRect(viewport, Path.Direction.CCW);
        }
        canvas.drawPath(overlayPath, overlayPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        int pointerCount = event.getPointerCount();
        float x = 0f;
        float y = 0f;
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && pointerCount == lastPointerCount) {
            left += x - lastX;
            top += y - lastY;
            clampPosition();
            invalidate();
        }
        lastX = x;
        lastY = y;
        lastPointerCount = (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) ? 0 : pointerCount;
        return true;
    }

    /** The largest rectangle of the viewport ratio centred in the view. Ratio 0 takes the image's. */
    private void layoutViewport() {
        float width = getWidth();
        float height = getHeight();
        if (width <= 0 || height <= 0) {
            viewport.setEmpty();
            return;
        }
        float ratio = options.viewportRatio;
        if (ratio <= 0f) {
            ratio = bitmap != null ? (float) bitmap.getWidth() / bitmap.getHeight() : width / height;
        }
        float viewportWidth = width;
        float viewportHeight = width / ratio;
        if (viewportHeight > height) {
            viewportHeight = height;
            viewportWidth = height * ratio;
        }
        float x = (width - viewportWidth) / 2f;
        float y = (height - viewportHeight) / 2f;
        viewport.set(x, y, x + viewportWidth, y + viewportHeight);
    }

    /** Scales the image to just cover the viewport and centres it there. */
    private void resetTransform() {
        if (bitmap == null || viewport.isEmpty()) {
            return;
        }
        minScale = Math.max(viewport.width() / bitmap.getWidth(), viewport.height() / bitmap.getHeight());
        scale = minScale;
        left = viewport.centerX() - bitmap.getWidth() * scale / 2f;
        top = viewport.centerY() - bitmap.getHeight() * scale / 2f;
    }

    /** Keeps the viewport covered by the image. */
    private void clampPosition() {
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        left = Math.min(viewport.left, Math.max(viewport.right - width, left));
        top = Math.min(viewport.top, Math.max(viewport.bottom - height, top));
    }

    private Matrix currentMatrix() {
        transform.setScale(scale, scale);
        transform.postTranslate(left, top);
        return transform;
    }

    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float newScale = Math.max(minScale, Math.min(minScale * MAX_SCALE, scale * detector.getScaleFactor()));
            float factor = newScale / scale;
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();
            left = focusX - (focusX - left) * factor;
            top = focusY - (focusY - top) * factor;
            scale = newScale;
            clampPosition();
            invalidate();
            return true;
        }
    }
}
