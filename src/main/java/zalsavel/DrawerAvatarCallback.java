package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Ignores its argument and reloads the profile from preferences. A missing avatar is passed as
 * null, a missing username as "Undefined".
 */
public final class DrawerAvatarCallback implements Ht {

    private final BaseDrawerActivity activity;

    @Override
    public void ॱ(Object obj) {
        activity.updateProfileInfo(AppContextHolder.instance.context.getPreferences().getString("facebook-avatar", null), AppContextHolder.instance.context.getPreferences().getString("facebook-username", "Undefined"));
    }

    public DrawerAvatarCallback(BaseDrawerActivity activity) {
        this.activity = activity;
    }
}
