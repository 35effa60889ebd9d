package zalsavel;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;

/**
 * Fills the name and avatar from values cached in preferences.
 */
public final class FacebookAccountBinder implements Callback {
    
    private final ManageAccountActivity activity;

    public FacebookAccountBinder(ManageAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object x) {
        ManageAccountActivity activity = this.activity;
        // If no name is cached, "Undefined" is shown. A missing avatar passes null to loadAvatar.
        activity.mAccountName.setText(AppContextHolder.instance.appContext.getPreferences().getString("facebook-username", "Undefined"));
        activity.loadAvatar(AppContextHolder.instance.appContext.getPreferences().getString("facebook-avatar", null));
    }
}
