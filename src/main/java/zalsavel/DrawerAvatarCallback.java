/*
 * Rx callback that ignores its argument and refreshes the drawer's profile info from saved
 * preferences.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

public final class DrawerAvatarCallback implements Action1 {

    private final BaseDrawerActivity activity;

    @Override
    public void call(Object obj) {
        // A missing avatar is passed on as null, and a missing username as "Undefined".
        activity.updateProfileInfo(App.getInstance().component.getPreferences().getString("facebook-avatar", null), App.getInstance().component.getPreferences().getString("facebook-username", "Undefined"));
    }

    public DrawerAvatarCallback(BaseDrawerActivity activity) {
        this.activity = activity;
    }
}
