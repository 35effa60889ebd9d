/*
 * Runnable given to the Facebook link call. It subscribes to the repository's Facebook info sync,
 * tied to the activity lifecycle and the shared schedulers. Results go to ProfileUpdateCallback
 * and errors go to FacebookRequestFailureCallback.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;
import rx.Observable;

final class RewardFetchRunnable implements Runnable {
    private final EditProfileActivity activity;

    RewardFetchRunnable(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        EditProfileActivity activity = this.activity;
        ((Observable) SchedulerTransformers.applySchedulers().call(activity.bindToLifecycle()
                .call((Observable) RepositoryManager.getInstance().getAccountRepository().syncFacebookInfo())))
                .subscribe(new ProfileUpdateCallback(activity),
                        new FacebookRequestFailureCallback(activity));
    }
}
