/*
 * Click listener that lets a view act on one checkbox: each click hands the stored box and its
 * change listener to the personalize fragment's static toggleCheckBox.
 */
package zalsavel;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zalsavel.mangarock.android.screens.settings.SettingsPersonalizeFragment;

public final class CheckBoxToggleClickListener implements View.OnClickListener {
    private final CheckBox box;
    private final CompoundButton.OnCheckedChangeListener listener;

    private CheckBoxToggleClickListener(CheckBox box, CompoundButton.OnCheckedChangeListener listener) {
        this.box = box;
        this.listener = listener;
    }

    public static CheckBoxToggleClickListener create(CheckBox box, CompoundButton.OnCheckedChangeListener listener) {
        return new CheckBoxToggleClickListener(box, listener);
    }

    @Override
    public void onClick(View v) {
        // The clicked view v is ignored; only the box and listener given to create are used.
        SettingsPersonalizeFragment.toggleCheckBox(box, listener);
    }
}
