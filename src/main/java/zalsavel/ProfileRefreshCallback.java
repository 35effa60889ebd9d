/*
 * Success handler for EditProfileActivity that ignores the emitted value. It hides the progress
 * indicator first and then refreshes the Twitter link from the shared account repository.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;
import rx.functions.Action1;

final class ProfileRefreshCallback implements Action1 {

    private final EditProfileActivity activity;

    ProfileRefreshCallback(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.hideProgress();
        activity.updateTwitterLink(RepositoryManager.getInstance().getAccountRepository());
    }
}
