/*
 * While the activity is still active, fills the account header from the Twitter session that
 * ParseTwitterUtils holds. The screen name goes into mAccountName, and the stored twitter-avatar
 * preference is passed to loadAvatar.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;
import com.parse.ParseTwitterUtils;
import rx.functions.Action1;

public final class TwitterAccountBinder implements Action1 {
    
    private final ManageAccountActivity activity;

    public TwitterAccountBinder(ManageAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object x) {
        ManageAccountActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        activity.mAccountName.setText(ParseTwitterUtils.getTwitter().getScreenName());
        // A missing avatar preference passes null to loadAvatar.
        activity.loadAvatar(App.getInstance().component.getPreferences().getString("twitter-avatar", null));
    }
}
