/*
 * Image view that keeps whatever height normal ImageView measuring gives it, then replaces its
 * width with the content height times a fixed width-to-height ratio, plus horizontal padding.
 */
package com.zalsavel.mangarock.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HRatioImageView extends ImageView {
	private float ratio = 0.7592361f;//width/height

	public HRatioImageView(Context context) {
		this(context, null);
	}

	public HRatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass measures first, so the height reflects the image and the specs; only the
		// width is overwritten.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredHeight = getMeasuredHeight();
		// A 400 px measured height with no padding gives (int)(400 * 0.7592361) = 303 px of width.
		setMeasuredDimension((int) ((measuredHeight - getPaddingTop() - getPaddingBottom()) * ratio)
				+ getPaddingLeft() + getPaddingRight(), measuredHeight);
	}
}
