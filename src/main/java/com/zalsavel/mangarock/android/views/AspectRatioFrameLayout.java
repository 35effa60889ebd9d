/*
 * Frame layout that keeps its content area at a fixed width-to-height ratio, driven by either the
 * offered width or the offered height. Both the ratio and the driving side come from the RatioView
 * style attribute when the view is built. The other side is derived on each measure pass, and both
 * are forced as exact sizes, so the children see a fixed box.
 */
package com.zalsavel.mangarock.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalsavel.mangarock.android.R;

public class AspectRatioFrameLayout extends FrameLayout {

	private boolean widthBased = true;
	private float ratio;

	public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		final TypedArray styledAttributes = context.obtainStyledAttributes(
				attrs, R.styleable.RatioView);

		ratio = styledAttributes.getFloat(
				0,
				//initialize ratio with default one
				0.7592361f);

		// Index 1 of the same styleable picks the driving side; when it is absent the layout is
		// width-based.
		widthBased = styledAttributes.getBoolean(1, true);

		styledAttributes.recycle();
	}

	public AspectRatioFrameLayout(Context context) {
		this(context, null);
	}

	public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w, h;
		// Width-based divides by the ratio to get the height; height-based multiplies by it to get
		// the width. Either way padding is taken off before scaling and added back after.
		if (widthBased) {
			w = MeasureSpec.getSize(widthMeasureSpec);
			// With no padding, a 300 px width gives (int)(300 / 0.7592361) = 395 px of height.
			h = (int)((w - getPaddingLeft() - getPaddingRight()) / ratio) + getPaddingTop() + getPaddingBottom();
		} else {
			h = MeasureSpec.getSize(heightMeasureSpec);
			// With no padding, a 395 px height gives (int)(395 * 0.7592361) = 299 px of width. The
			// truncation here and in the other branch means a round trip can lose a pixel.
			w = (int)((h - getPaddingTop() - getPaddingBottom()) * ratio) + getPaddingLeft() + getPaddingRight();
		}

		super.onMeasure(
				MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}
}
