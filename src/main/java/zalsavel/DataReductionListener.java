/*
 * Checked-change listener for the data reduction switch. getInstance always returns the same
 * object, so one listener can serve any number of switches. It forwards the new checked value to
 * SettingsPersonalizeFragment and ignores which button changed.
 */
package zalsavel;

import android.widget.CompoundButton;

import com.zalsavel.mangarock.android.screens.settings.SettingsPersonalizeFragment;

/**
 * A shared instance with no state. Every checked change is written to the data reduction setting.
 */
public final class DataReductionListener implements CompoundButton.OnCheckedChangeListener {
    private static final DataReductionListener instance = new DataReductionListener();

    private DataReductionListener() {
    }

    public static DataReductionListener getInstance() {
        return instance;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsPersonalizeFragment.onDataReductionChanged(isChecked);
    }
}
