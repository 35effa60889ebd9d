/*
 * Grid layout that acts like a radio group: each RadioButton child is given this group as its
 * check listener, and checkedButton holds the one checked button. Buttons come from a factory or
 * from a pool that removeAllViews refills, and each carries its label, id and MangaSource tag.
 * Checking a button, whether by the user, by addView or by setCheckedButton, unchecks the previous
 * one. User checks also report the new id to an optional outer listener.
 */
package com.zalsavel.mangarock.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.RadioButton;

import com.zalsavel.mangarock.android.lib.model.MangaSource;

import java.util.ArrayList;
import java.util.List;

public class GridLayoutRadioGroup extends GridLayout implements CompoundButton.OnCheckedChangeListener {
	/**
	 * The single checked child, or null; it is cleared by removeAllViews and replaced whenever
	 * another button becomes checked.
	 */
	private RadioButton checkedButton;
	private OnButtonCheckedListener checkedChangeListener;

	private ButtonFactory buttonFactory;
	/**
	 * Buttons freed by removeAllViews, kept for reuse. Their listener is cleared and they are
	 * unchecked.
	 */
	private List<RadioButton> recycledButtons = new ArrayList<>();
	/**
	 * Buttons currently added through addRadioButton; removeAllViews moves them all into the pool.
	 */
	private List<RadioButton> usedButtons = new ArrayList<>();

	public interface ButtonFactory {
		RadioButton createButton();
	}

	public GridLayoutRadioGroup(Context context) {
		super(context);
	}

	public GridLayoutRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridLayoutRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setFactory(ButtonFactory factory) {
		buttonFactory = factory;
	}

	/**
	 * setFactory must have been called before this method is used while the pool is empty. Pooled
	 * buttons are taken from the front of the list.
	 */
	public final void addRadioButton(String text, int id, MangaSource source, boolean checked) {
		RadioButton button;
		if (recycledButtons.isEmpty()) {
			button = buttonFactory.createButton();
		} else {
			button = recycledButtons.remove(0);
		}
		// The checked state is set before the button is added, so the addView override can see it
		// and uncheck any earlier checked button. A button coming from the factory or the pool has
		// no listener here from this group, so this call does not reach onCheckedChanged.
		button.setChecked(checked);
		button.setText(text);
		button.setId(id);
		// The tag carries the MangaSource, so whoever handles a check can look it up from the
		// button.
		button.setTag(source);

		addView(button);
		usedButtons.add(button);
	}

	@Override
	public void removeAllViews() {
		// The listener is detached before unchecking so that setChecked(false) triggers no
		// callback into this group. Removing from index 0 numButtons times empties usedButtons.
		super.removeAllViews();
		int numButtons = usedButtons.size();
		for (int i = 0; i < numButtons; ++i) {
			RadioButton usedButton = usedButtons.remove(0);
			usedButton.setOnCheckedChangeListener(null);
			usedButton.setChecked(false);
			recycledButtons.add(usedButton);
		}

		checkedButton = null;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// A child that arrives already checked takes over checkedButton and unchecks the previous
		// one, so at most one button stays checked.
		if (child instanceof RadioButton) {
			final RadioButton button = (RadioButton) child;
			if (button.isChecked()) {
				if (checkedButton != null) {
					checkedButton.setChecked(false);
				}
				checkedButton = button;
			}
			button.setOnCheckedChangeListener(this);
		}
		super.addView(child, index, params);
	}

	/**
	 * NO_ID and ids that do not resolve to a RadioButton are ignored silently.
	 */
	public void setCheckedButton(int buttonId, boolean invokeListener) {
		if (buttonId == View.NO_ID) {
			return;
		}
		final View button = findViewById(buttonId);
		if (button == null || !(button instanceof RadioButton)) {
			return;
		}
		final RadioButton radioButton = (RadioButton) button;
		// With invokeListener false, the button's listener is removed while it is checked, so
		// onCheckedChanged and the outer listener are skipped. Bookkeeping is then done by hand
		// and the listener is restored afterwards. With true, setChecked(true) goes through
		// onCheckedChanged, which notifies the outer listener.
		if (!invokeListener) {
			radioButton.setOnCheckedChangeListener(null);
		}
		if (checkedButton != null) {
			checkedButton.setChecked(false);
		}
		radioButton.setChecked(true);
		checkedButton = radioButton;

		if (!invokeListener) {
			radioButton.setOnCheckedChangeListener(this);
		}
	}

	public void setOnCheckedChangeListener(OnButtonCheckedListener listener) {
		checkedChangeListener = listener;
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		// Reports this class name to accessibility services in place of the GridLayout one.
		event.setClassName(GridLayoutRadioGroup.class.getName());
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(GridLayoutRadioGroup.class.getName());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecks are ignored, including the one fired when the previous button is cleared below,
		// and so is a re-check of the current button. For example, if A is checked and B is
		// tapped, A is unchecked, checkedButton becomes B, and B's id is reported.
		if (!isChecked || buttonView == checkedButton) {
			return;
		}
		if (checkedButton != null && checkedButton != buttonView) {
			checkedButton.setChecked(false);
		}
		checkedButton = (RadioButton) buttonView;
		checkedButton.setChecked(true);
		if (checkedChangeListener != null) {
			checkedChangeListener.onButtonChecked(this, buttonView.getId());
		}
	}

	public interface OnButtonCheckedListener {
		void onButtonChecked(GridLayoutRadioGroup group, int checkedId);
	}
}
