/*
 * Linear layout that accepts only genre buttons as children and forwards each child's state
 * changes to one group-level listener. Every addView overload checks the child's type first and
 * throws IllegalStateException for anything else. It then gives the child a lambda that passes the
 * button, old state and new state on to the group listener. The group listener can be set at any
 * time, because each lambda reads the field only when a change fires.
 */
package com.zalsavel.mangarock.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalsavel.genrebtn.BaseGenreButton;

import java.util.HashMap;
import java.util.Map;

/**
 * Children must be added through addView; a child that is not a BaseGenreButton is rejected before
 * it is attached.
 */
@Deprecated
public class GenreButtonGroup extends LinearLayout {
	/**
	 * May be null. The forwarding lambdas then do nothing, so state changes made before a listener
	 * is set are dropped, not queued.
	 */
	private BaseGenreButton.OnStateChangeListener stateChangeListener;

	private Map<View, Integer> viewIndices = new HashMap<>();

	public GenreButtonGroup(Context context) {
		super(context);
	}

	public GenreButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GenreButtonGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void addView(View child) {
		if (!(child instanceof BaseGenreButton)) {
			throw new IllegalStateException("The child view must extend BaseGenreButton");
		}
		((BaseGenreButton) child).setOnStateChangeListener((genreButton, oldState, newState) -> {
			if (stateChangeListener != null) {
				stateChangeListener.onStateChanged(genreButton, oldState, newState);
			}
		});
		// The type check and listener setup run before the child is attached, so a rejected view
		// never enters the hierarchy.
		super.addView(child);
	}

	@Override
	public void addView(View child, int index) {
		if (!(child instanceof BaseGenreButton)) {
			throw new IllegalStateException("The child view must extend BaseGenreButton");
		}
		((BaseGenreButton) child).setOnStateChangeListener((genreButton, oldState, newState) -> {
			if (stateChangeListener != null) {
				stateChangeListener.onStateChanged(genreButton, oldState, newState);
			}
		});
		// Same check and forwarding as the single-argument overload; only the position passed on
		// to the superclass differs.
		super.addView(child, index);
	}

	@Override
	public void addView(View child, int width, int height) {
		if (!(child instanceof BaseGenreButton)) {
			throw new IllegalStateException("The child view must extend BaseGenreButton");
		}
		((BaseGenreButton) child).setOnStateChangeListener((genreButton, oldState, newState) -> {
			if (stateChangeListener != null) {
				stateChangeListener.onStateChanged(genreButton, oldState, newState);
			}
		});
		// Same check and forwarding; the explicit width and height go straight to the superclass.
		super.addView(child, width, height);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		if (!(child instanceof BaseGenreButton)) {
			throw new IllegalStateException("The child view must extend BaseGenreButton");
		}
		((BaseGenreButton) child).setOnStateChangeListener((genreButton, oldState, newState) -> {
			if (stateChangeListener != null) {
				stateChangeListener.onStateChanged(genreButton, oldState, newState);
			}
		});
		// Same check and forwarding; the supplied layout params go straight to the superclass.
		super.addView(child, params);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!(child instanceof BaseGenreButton)) {
			throw new IllegalStateException("The child view must extend BaseGenreButton");
		}
		((BaseGenreButton) child).setOnStateChangeListener((genreButton, oldState, newState) -> {
			if (stateChangeListener != null) {
				stateChangeListener.onStateChanged(genreButton, oldState, newState);
			}
		});
		// Same check and forwarding for the overload that takes both a position and layout params.
		super.addView(child, index, params);
	}

	/**
	 * Passing null stops forwarding from all existing children without touching the listeners on
	 * the children themselves.
	 */
	public void setOnItemStateChangeListener(BaseGenreButton.OnStateChangeListener stateChangeListener) {
		this.stateChangeListener = stateChangeListener;
	}
}
