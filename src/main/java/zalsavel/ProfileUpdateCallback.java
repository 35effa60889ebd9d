/*
 * Success handler for EditProfileActivity that ignores the emitted value. It refreshes the
 * Facebook link from the shared account repository and only then hides the progress indicator.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;
import rx.functions.Action1;

final class ProfileUpdateCallback implements Action1 {

    private final EditProfileActivity activity;

    ProfileUpdateCallback(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.updateFacebookLink(RepositoryManager.getInstance().getAccountRepository());
        activity.hideProgress();
    }
}
