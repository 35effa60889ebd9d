/*
 * Clips the ordinary ImageView drawing to a circle in onDraw, then strokes a border just inside
 * that circle. CENTER_CROP, set in the constructor, makes the image fill the circle. The path and
 * paint are reused across draws instead of being made per frame.
 */
package com.zalsavel.mangarock.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for user avatars: the image is drawn inside a circle (the largest one that fits the
 * view's content area) with a thin translucent border around it.
 */
public class BezelImageView extends ImageView {
    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BezelImageView(Context context) {
        this(context, null);
    }

    public BezelImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezelImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderPaint.setStyle(Paint.Style.STROKE);
        // ARGB black at alpha 0x33, about one fifth opaque; the stroke width is the display
        // density, so one dp.
        borderPaint.setColor(0x33000000);
        borderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The radius fits the content area after padding. Example: a 100 by 80 area gives radius
        // 40, centred in that area. With no room (radius 0 or less) the image is drawn unclipped
        // and without a border.
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) {
            super.onDraw(canvas);
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // save and restoreToCount limit the clip to the image, so the border drawn afterwards is
        // not cut by it.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        // The border circle is shrunk by half the stroke width so the whole stroke stays inside
        // the circle. With density 2 and radius 40, it is drawn at radius 39.
        canvas.drawCircle(cx, cy, radius - borderPaint.getStrokeWidth() / 2f, borderPaint);
    }
}
