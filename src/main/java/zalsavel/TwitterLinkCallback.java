/*
 * Error callback for linking Twitter on EditProfileActivity. It hides progress, shows a dialog
 * titled from R.string.error_title with the exception's message, and logs the error.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

final class TwitterLinkCallback implements AccountRepository.ErrorCallback {

    private final EditProfileActivity activity;

    TwitterLinkCallback(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(AccountRepository.AccountException error) {
        activity.hideProgress();
        activity.showDialog(activity.getString(R.string.error_title), error.getMessage(), true, null);
        EditProfileActivity.LOG.error(error, "Cannot link twitter");
    }
}
