/*
 * Fills the manage-account header from stored preferences. The saved username goes into
 * mAccountName, and the saved avatar value is passed to loadAvatar.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;
import rx.functions.Action1;

public final class FacebookAccountBinder implements Action1 {
    
    private final ManageAccountActivity activity;

    public FacebookAccountBinder(ManageAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object x) {
        ManageAccountActivity activity = this.activity;
        // When a key is missing, the name falls back to "Undefined" and loadAvatar receives null.
        activity.mAccountName.setText(App.getInstance().component.getPreferences().getString("facebook-username", "Undefined"));
        activity.loadAvatar(App.getInstance().component.getPreferences().getString("facebook-avatar", null));
    }
}
