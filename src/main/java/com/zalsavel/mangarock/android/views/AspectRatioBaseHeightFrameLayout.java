/*
 * Sizes a frame layout from the height it is offered: the height minus vertical padding is
 * multiplied by a fixed width-to-height ratio, horizontal padding is added back, and both results
 * are passed to the superclass as exact sizes.
 */
package com.zalsavel.mangarock.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectRatioBaseHeightFrameLayout extends FrameLayout {
	private float ratio = 0.7592361f;//width/height

	public AspectRatioBaseHeightFrameLayout(Context context) {
		this(context, null);
	}

	public AspectRatioBaseHeightFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioBaseHeightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Only the padding-free content area keeps the ratio, and the cast truncates: a 1000 px
		// height with no padding gives 759.2361, so 759 px wide.
		int calculateWidth = (int)((originalHeight - getPaddingTop() - getPaddingBottom()) * ratio) + getPaddingLeft() + getPaddingRight();

		super.onMeasure(
				MeasureSpec.makeMeasureSpec(calculateWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(originalHeight, MeasureSpec.EXACTLY));
	}
}
