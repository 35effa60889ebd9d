/*
 * Runnable given to the Twitter link call. It reads the screen name from Parse's Twitter session
 * and subscribes to the repository's Twitter info sync for that name, tied to the activity
 * lifecycle and the shared schedulers. Results go to ProfileRefreshCallback and errors go to
 * TwitterRequestFailureCallback.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;
import com.parse.ParseTwitterUtils;
import rx.Observable;

final class TwitterUsernameCheckRunnable implements Runnable {
    private final EditProfileActivity activity;

    TwitterUsernameCheckRunnable(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        EditProfileActivity activity = this.activity;
        ((Observable) SchedulerTransformers.applySchedulers().call(activity.bindToLifecycle()
                .call((Observable) RepositoryManager.getInstance().getAccountRepository().syncTwitterInfo(ParseTwitterUtils.getTwitter().getScreenName()))))
                .subscribe(new ProfileRefreshCallback(activity),
                        new TwitterRequestFailureCallback(activity));
    }
}
