package zalsavel;

import android.widget.CompoundButton;

import com.zalsavel.mangarock.android.screens.settings.SettingsPersonalizeFragment;

/**
 * A shared instance with no state. Every checked change is written through the personalize
 * fragment's onDownloadWithWifiOnlyChanged.
 */
public final class PersonalizeCheckListenerB implements CompoundButton.OnCheckedChangeListener {
    private PersonalizeCheckListenerB() {
    }

    private static final PersonalizeCheckListenerB instance = new PersonalizeCheckListenerB();

    public static PersonalizeCheckListenerB getInstance() {
        return instance;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsPersonalizeFragment.onDownloadWithWifiOnlyChanged(isChecked);
    }
}
