package zalsavel;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;
import com.parse.ParseTwitterUtils;

/**
 * Fills the name from the Twitter session and the avatar from cached preferences.
 */
public final class TwitterAccountBinder implements Callback {
    
    private final ManageAccountActivity activity;

    public TwitterAccountBinder(ManageAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object x) {
        ManageAccountActivity activity = this.activity;
        // Skips UI updates once the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
        activity.mAccountName.setText(ParseTwitterUtils.getTwitter().getScreenName());
        activity.loadAvatar(AppContextHolder.instance.appContext.getPreferences().getString("twitter-avatar", null));
    }
}
