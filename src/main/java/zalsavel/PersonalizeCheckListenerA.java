package zalsavel;

import android.widget.CompoundButton;

import com.zalsavel.mangarock.android.screens.settings.SettingsPersonalizeFragment;

/**
 * A shared instance with no state. Every checked change is written through the personalize
 * fragment's onFavoriteAutoDownloadChanged.
 */
public final class PersonalizeCheckListenerA implements CompoundButton.OnCheckedChangeListener {
    private PersonalizeCheckListenerA() {
    }

    private static final PersonalizeCheckListenerA instance = new PersonalizeCheckListenerA();

    public static PersonalizeCheckListenerA getInstance() {
        return instance;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsPersonalizeFragment.onFavoriteAutoDownloadChanged(isChecked);
    }
}
