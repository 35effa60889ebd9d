/*
 * Stateless singleton listener: each checked change goes to SettingsPersonalizeFragment's static
 * onDataReductionChanged; the button itself is ignored.
 */
package zalsavel;

import android.widget.CompoundButton;

import com.zalsavel.mangarock.android.screens.settings.SettingsPersonalizeFragment;

public final class PersonalizeCheckListenerC implements CompoundButton.OnCheckedChangeListener {
    private PersonalizeCheckListenerC() {
    }

    /**
     * Created eagerly, so every caller of getInstance shares this object.
     */
    private static final PersonalizeCheckListenerC instance = new PersonalizeCheckListenerC();

    public static PersonalizeCheckListenerC getInstance() {
        return instance;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsPersonalizeFragment.onDataReductionChanged(isChecked);
    }
}
