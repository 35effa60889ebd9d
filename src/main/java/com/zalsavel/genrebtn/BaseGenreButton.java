package com.zalsavel.genrebtn;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import zalsavel.R;

/** GenreButton allow user to enable tri-state for button */
public abstract class BaseGenreButton extends Button {

	/**
	 * Extra drawable states merged in onCreateDrawableState, so selectors can style the "and" and
	 * "not" states separately.
	 */
	private static final int[] CHECK_AND_STATES = { R.attr.state_check_and };
	private static final int[] CHECK_NOT_STATES = { R.attr.state_check_not };

	private View.OnClickListener clickListener;
	private boolean interchange;

	/** the button state: 0 = none, 1 = and, 2 = not; -1 until the first assignment */
	int state = -1;

	/**
	 * Interface definition for a callback to be invoked when a state being
	 * changed.
	 */
	public interface OnStateChangeListener {
		/**
		 * Called when the state of a button has been changed.
		 *
		 * @param view The button view whose state has changed.
		 * @param oldState The old state.
		 * @param newState The new state.
		 */
		void onStateChanged(View view, int oldState, int newState);
	}

	private OnStateChangeListener stateChangeListener;

	/**
	 * @see Button#Button(Context)
	 */
	public BaseGenreButton(Context context) {
		this(context, null);
	}

	/**
	 * @see Button#Button(Context, AttributeSet)
	 */
	public BaseGenreButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * @see Button#Button(Context, AttributeSet, int)
	 */
	public BaseGenreButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GeneButtonState);
		// An XML check_value outside 0..2 makes setState throw IllegalArgumentException.
		setState(ta.getInt(R.styleable.GeneButtonState_check_value, 0));
		// When false, clicks leave the state unchanged and only reach the user's listener.
		interchange = ta.getBoolean(R.styleable.GeneButtonState_interchange, true);
		ta.recycle();

		// set default background and text color
		ta = context.obtainStyledAttributes(attrs, new int[]{ android.R.attr.background, android.R.attr.textColor });
		// The defaults apply only when the layout gives no background or text color of its own.
		if (ta.getDrawable(0) == null) {
			setBackgroundResource(R.drawable.selector_check_state_button_background);
		}
		if (ta.getColorStateList(1) == null) {
			setTextColor(getResources().getColorStateList(R.color.selector_check_state_button_text_color));
		}
		ta.recycle();

		// The internal listener goes to the superclass, and the overridden setOnClickListener only
		// stores the user's listener, so replacing it never stops the cycling. The state advances
		// before the user's listener runs, so that listener sees the new state.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (interchange) {
					setState(nextState(state));
				}
				if (clickListener != null) {
					clickListener.onClick(v);
				}
			}
		});
		// In subclasses this runs before their own constructor body, so their fields are still
		// unset here.
		updateAppearance();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		// These keys must match the ones read in onRestoreInstanceState.
		bundle.putParcelable("instanceState", super.onSaveInstanceState());
		bundle.putInt("state", state);
		return bundle;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle)state;
			// This notifies the state listener if one is already registered.
			setState(bundle.getInt("state"));
			// The parameter is replaced so super receives only its own saved state. Any other
			// Parcelable passes through unchanged.
			state = bundle.getParcelable("instanceState");
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		final int[] drawableState;

		if (state == 1) {
			// One extra slot is reserved for the custom state merged below.
			drawableState = super.onCreateDrawableState(extraSpace + 1);
			mergeDrawableStates(drawableState, CHECK_AND_STATES);
		} else if (state == 2) {
			drawableState = super.onCreateDrawableState(extraSpace + 1);
			mergeDrawableStates(drawableState, CHECK_NOT_STATES);
		} else {
			drawableState = super.onCreateDrawableState(extraSpace);
		}
		return drawableState;
	}

	/**
	 * Change the state and notify the listener.
	 *
	 * @param state the new state value
	 */
	public void setState(int state) {
		setState(state, true);
	}

	/**
	 * Change the state.
	 *
	 * @param state the new state value
	 * @param notify notify the listener about the state change
	 */
	public void setState(int state, boolean notify) {
		if (state == 1 || state == 2 || state == 0) {
			// This is -1 only on the first call, made from the constructor.
			int oldState = this.state;
			this.state = state;
			updateAppearance();
			if (notify && stateChangeListener != null) {
				stateChangeListener.onStateChanged(this, oldState, state);
			}
		} else {
			throw new IllegalArgumentException("state must be equal to one of defined value: STATE_NONE, STATE_AND, STATE_NOT");
		}
	}
	
	/**
	 * Return the next state in the cycle none -> and -> not -> none.
	 * 
	 * @param state the current state
	 */
	public static int nextState( final int state ){
		// Cycles 0 -> 1 -> 2 -> 0, and the initial -1 maps to 0.
		return (state + 1) % 3;
	}

	/**
	 * Update appearance of button according to the current {@link #state}.
	 */
	public abstract void updateAppearance();

	@Override
	public void setOnClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Register a callback to be invoked when the state is changed.
	 *
	 * @param listener the callback to call on the check state change
	 */
	public void setOnStateChangeListener(OnStateChangeListener listener) {
		stateChangeListener = listener;
	}
}
