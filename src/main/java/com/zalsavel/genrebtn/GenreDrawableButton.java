/*
 * Gives the tri-state button a left compound drawable for each state and keeps the text steady
 * when a state has no drawable. The constructor resolves the drawables, their largest width and
 * the padding. updateAppearance reads these fields on every state change. The setDrawable methods
 * replace one drawable, widen maxDrawableWidth if needed and redraw at once.
 */
package com.zalsavel.genrebtn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import zalsavel.R;

/** GenreDrawableButton allow user to enable tri-state for button */
public class GenreDrawableButton extends BaseGenreButton {

	/**
	 * noneDrawable may stay null when the attribute is absent, but the and/not drawables get
	 * built-in defaults, so a null there only comes from a setter.
	 */
	private Drawable notDrawable, andDrawable, noneDrawable;
	/**
	 * The largest width which will be used for reserved space when drawable size is different between its states.
	 */
	private int maxDrawableWidth;

	/**
	 * Horizontal base padding kept apart from the view's padding, because updateAppearance
	 * rebuilds the left and right padding from these on every state change; vertical padding is
	 * instead read back from the view.
	 */
	private int leftPadding, rightPadding;

	/**
	 * @see Button#Button(Context)
	 */
	public GenreDrawableButton(Context context) {
		this(context, null);
	}

	/**
	 * @see Button#Button(Context, AttributeSet)
	 */
	public GenreDrawableButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * @see Button#Button(Context, AttributeSet, int)
	 */
	public GenreDrawableButton(Context context, AttributeSet attrs, int defStyle) {
		// The super constructor already runs updateAppearance through setState while these fields
		// are still null or zero, so the call at the end of this constructor is what applies the
		// real drawables and padding.
		super(context, attrs, defStyle);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GeneButtonState);
		noneDrawable = ta.getDrawable(R.styleable.GeneButtonState_drawable_none);
		andDrawable = ta.getDrawable(R.styleable.GeneButtonState_drawable_and);
		notDrawable = ta.getDrawable(R.styleable.GeneButtonState_drawable_not);
		if (andDrawable == null) {
			andDrawable = context.getResources().getDrawable(R.drawable.ic_add_white_18dp);
		}
		if (notDrawable == null) {
			notDrawable = context.getResources().getDrawable(R.drawable.ic_remove_white_18dp);
		}

		maxDrawableWidth = 0;
		if (andDrawable != null) {
			final int width = andDrawable.getIntrinsicWidth();
			// getIntrinsicWidth gives -1 for a drawable with no set size; this guard and the later
			// larger-than tests keep maxDrawableWidth at 0 or above.
			if (width > 0) {
				maxDrawableWidth = width;
			}
		}
		if (noneDrawable != null) {
			final int width = noneDrawable.getIntrinsicWidth();
			if (width > maxDrawableWidth) {
				maxDrawableWidth = width;
			}
		}
		if (notDrawable != null) {
			final int width = notDrawable.getIntrinsicWidth();
			if (width > maxDrawableWidth) {
				maxDrawableWidth = width;
			}
		}

		ta.recycle();

		// get custom padding
		ta = context.obtainStyledAttributes(attrs, new int[]{
			android.R.attr.paddingLeft,
			android.R.attr.paddingRight,
			android.R.attr.paddingTop,
			android.R.attr.paddingBottom,
			android.R.attr.padding
		});
		// -1 marks an absent attribute. When the general padding is larger it wins, e.g. padding 8
		// with no paddingLeft gives left 8, while paddingLeft 12 with padding 8 keeps 12; a side
		// still negative falls back to the dimen resource.
		int padding = ta.getDimensionPixelSize(4, -1);

		leftPadding = ta.getDimensionPixelSize(0, -1);
		rightPadding = ta.getDimensionPixelSize(1, -1);

		// set proper padding
		if (padding > leftPadding) {
			leftPadding = padding;
		}
		if (padding > rightPadding) {
			rightPadding = padding;
		}
		if (leftPadding < 0) {
			leftPadding = context.getResources().getDimensionPixelSize(R.dimen.paddingLeft);
		}
		if (rightPadding < 0) {
			rightPadding = context.getResources().getDimensionPixelSize(R.dimen.paddingRight);
		}
		int topPadding = ta.getDimensionPixelSize(2, -1);
		int bottomPadding = ta.getDimensionPixelSize(3, -1);

		if (padding > topPadding) {
			topPadding = padding;
		}
		if (padding > bottomPadding) {
			bottomPadding = padding;
		}
		if (topPadding < 0) {
			topPadding = context.getResources().getDimensionPixelSize(R.dimen.paddingTop);
		}
		if (bottomPadding < 0) {
			bottomPadding = context.getResources().getDimensionPixelSize(R.dimen.paddingBottom);
		}

		setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

		ta.recycle();

		updateAppearance();
	}

	@Override
	public final void updateAppearance() {
		// With state still -1 (during the super constructor) no branch matches and only the
		// drawable state is refreshed.
		if (state == 1) {
			setCompoundDrawablesWithIntrinsicBounds(andDrawable, null, null, null);
			if (andDrawable == null) {
				// With no drawable, half the largest drawable width goes on each side, so the
				// button keeps roughly the width it has with an icon; e.g. maxDrawableWidth 36
				// adds 18 px left and right.
				setPadding(leftPadding + maxDrawableWidth / 2, getPaddingTop(), rightPadding + maxDrawableWidth / 2, getPaddingBottom());
			} else {
				setPadding(leftPadding, getPaddingTop(), rightPadding, getPaddingBottom());
			}
		} else if (state == 2) {
			setCompoundDrawablesWithIntrinsicBounds(notDrawable, null, null, null);
			if (notDrawable == null) {
				setPadding(leftPadding + maxDrawableWidth / 2, getPaddingTop(), rightPadding + maxDrawableWidth / 2, getPaddingBottom());
			} else {
				setPadding(leftPadding, getPaddingTop(), rightPadding, getPaddingBottom());
			}
		} else if (state == 0) {
			setCompoundDrawablesWithIntrinsicBounds(noneDrawable, null, null, null);
			if (noneDrawable == null) {
				setPadding(leftPadding + maxDrawableWidth / 2, getPaddingTop(), rightPadding + maxDrawableWidth / 2, getPaddingBottom());
			} else {
				setPadding(leftPadding, getPaddingTop(), rightPadding, getPaddingBottom());
			}
		}

		// Makes the view call onCreateDrawableState again, so the background and text selectors
		// pick up the and/not state attributes.
		refreshDrawableState();
	}

	/**
	 * The new drawable shows at once, because this method calls updateAppearance.
	 * maxDrawableWidth can only grow here, never shrink.
	 */
	public void setDrawableNone(Drawable drawable){
		noneDrawable = drawable;
		// A local copy is compared and written back, so maxDrawableWidth only ever grows;
		// replacing a wide drawable with a narrow one leaves the old width reserved.
		int maxDrawableWidth = this.maxDrawableWidth;
		if (noneDrawable != null) {
			final int width = noneDrawable.getIntrinsicWidth();
			if (width > maxDrawableWidth) {
				maxDrawableWidth = width;
			}
		}
		this.maxDrawableWidth = maxDrawableWidth;
		updateAppearance();
	}
	/**
	 * Same as the Drawable overload, but first loads the drawable from the resource id through the
	 * view's context.
	 */
	public void setDrawableNone(int drawableId) {
		this.noneDrawable = getContext().getResources().getDrawable(drawableId);
		int maxDrawableWidth = this.maxDrawableWidth;
		if (noneDrawable != null) {
			final int width = noneDrawable.getIntrinsicWidth();
			if (width > maxDrawableWidth) {
				maxDrawableWidth = width;
			}
		}
		this.maxDrawableWidth = maxDrawableWidth;
		updateAppearance();
	}
	/**
	 * If the button is in the and state, the new drawable shows at once; in other states it is
	 * stored for later.
	 */
	public void setDrawableAnd(Drawable drawable){
		andDrawable = drawable;
		int maxDrawableWidth = this.maxDrawableWidth;
		if (andDrawable != null) {
			final int width = andDrawable.getIntrinsicWidth();
			if (width > maxDrawableWidth) {
				maxDrawableWidth = width;
			}
		}
		this.maxDrawableWidth = maxDrawableWidth;
		updateAppearance();
	}
	public void setDrawableAnd(int drawableId) {
		this.andDrawable = getContext().getResources().getDrawable(drawableId);
		int maxDrawableWidth = this.maxDrawableWidth;
		if (andDrawable != null) {
			final int width = andDrawable.getIntrinsicWidth();
			if (width > maxDrawableWidth) {
				maxDrawableWidth = width;
			}
		}
		this.maxDrawableWidth = maxDrawableWidth;
		updateAppearance();
	}
	/**
	 * If the button is in the not state, the new drawable shows at once; otherwise it only updates
	 * the stored drawable and width.
	 */
	public void setDrawableNot(Drawable drawable){
		notDrawable = drawable;
		int maxDrawableWidth = this.maxDrawableWidth;
		if (notDrawable != null) {
			final int width = notDrawable.getIntrinsicWidth();
			if (width > maxDrawableWidth) {
				maxDrawableWidth = width;
			}
		}
		this.maxDrawableWidth = maxDrawableWidth;
		updateAppearance();
	}
	public void setDrawableNot(int drawableId) {
		this.notDrawable = getContext().getResources().getDrawable(drawableId);
		int maxDrawableWidth = this.maxDrawableWidth;
		if (notDrawable != null) {
			final int width = notDrawable.getIntrinsicWidth();
			if (width > maxDrawableWidth) {
				maxDrawableWidth = width;
			}
		}
		this.maxDrawableWidth = maxDrawableWidth;
		updateAppearance();
	}
}
