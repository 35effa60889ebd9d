/*
 * Sizes a frame layout from the width it is offered. The width-to-height ratio comes from the
 * RatioView style attribute, with a built-in default, and is read once at construction. On each
 * measure pass the content width is divided by it to get the content height, and both sizes are
 * forced as exact specs.
 */
package com.zalsavel.mangarock.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalsavel.mangarock.android.R;

public class AspectRatioBaseWidthFrameLayout extends FrameLayout {
	private float ratio;

	public AspectRatioBaseWidthFrameLayout(Context context) {
		this(context, null);
	}

	public AspectRatioBaseWidthFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioBaseWidthFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		final TypedArray styledAttributes = context.obtainStyledAttributes(
				attrs, R.styleable.RatioView);

		// Reads attribute index 0 of the RatioView styleable and falls back to the default when
		// the attribute is absent.
		ratio = styledAttributes.getFloat(
				0,
				//initialize ratio with default one
				0.7592361f);
		// The TypedArray is released once the value has been copied into the field, so it must not
		// be read after this call.
		styledAttributes.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
		// The measure mode is ignored, so only the offered size counts; 759 px wide with no
		// padding gives 759 / 0.7592361 = 999.69, truncated to 999 px.
		int calculatedHeight = (int)((originalWidth - getPaddingLeft() - getPaddingRight()) / ratio) + getPaddingTop() + getPaddingBottom();

		super.onMeasure(
				MeasureSpec.makeMeasureSpec(originalWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(calculatedHeight, MeasureSpec.EXACTLY));
	}
}
