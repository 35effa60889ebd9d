/*
 * On each emission, whatever its value, reads the stored twitter-avatar preference (null when
 * unset) and the current Twitter screen name, and passes both to the activity's updateProfileInfo.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import com.parse.ParseTwitterUtils;
import rx.functions.Action1;

public final class DrawerTwitterAvatarHandler implements Action1 {

    private final BaseDrawerActivity activity;

    public DrawerTwitterAvatarHandler(BaseDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object object) {
        this.activity.updateProfileInfo(App.getInstance().component.getPreferences().getString("twitter-avatar", null),
                ParseTwitterUtils.getTwitter().getScreenName());
    }
}
