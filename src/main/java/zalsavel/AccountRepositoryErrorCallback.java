/*
 * Handles a failed account-link attempt on the edit-profile screen. It hides the progress
 * indicator, then shows a dialog titled with the link-failure string and carrying the exception's
 * own message.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

final class AccountRepositoryErrorCallback implements AccountRepository.ErrorCallback {
    /**
     * The activity is held strongly, so it stays reachable for as long as the repository keeps
     * this callback.
     */
    private final EditProfileActivity activity;

    AccountRepositoryErrorCallback(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(AccountRepository.AccountException accountException) {
        EditProfileActivity activity = this.activity;
        activity.hideProgress();
        activity.showDialog(activity.getString(R.string.failed_to_link_account), accountException.getMessage(), true, null);
    }
}
