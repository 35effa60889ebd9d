package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import com.parse.ParseTwitterUtils;

public final class DrawerTwitterAvatarHandler implements Callback {

    private final BaseDrawerActivity activity;

    public DrawerTwitterAvatarHandler(BaseDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object object) {
        // The argument is ignored. The avatar comes from preferences (null if absent), and the
        // screen name comes from ParseTwitterUtils.
        this.activity.updateProfile(AppPreferences.INSTANCE.storage.getPreferences().getString("twitter-avatar", null),
                ParseTwitterUtils.getTwitter().getScreenName());
    }
}
