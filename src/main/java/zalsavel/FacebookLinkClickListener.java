/*
 * Click handler for the Facebook link control on the edit-profile screen. When the captured
 * repository reports no link, it shows progress and asks the shared account repository to link
 * Facebook. It passes RewardFetchRunnable, which syncs Facebook info, and
 * AccountRepositoryErrorCallback, which hides progress and shows the failure dialog.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

public final class FacebookLinkClickListener implements View.OnClickListener {
    private final EditProfileActivity activity;
    private final AccountRepository repository;

    private FacebookLinkClickListener(EditProfileActivity activity, AccountRepository repository) {
        this.activity = activity;
        this.repository = repository;
    }

    public static FacebookLinkClickListener create(EditProfileActivity activity, AccountRepository repository) {
        return new FacebookLinkClickListener(activity, repository);
    }

    @Override
    public final void onClick(View v) {
        EditProfileActivity activity = this.activity;
        // If the account is already linked, the click does nothing. The check uses the repository
        // given at creation, while the link call uses the one fetched from RepositoryManager.
        if (!this.repository.isFacebookLinked()) {
            activity.showProgress(0, R.string.please_wait, false);
            RepositoryManager.getInstance().getAccountRepository().linkFacebook(
                    activity,
                    new RewardFetchRunnable(activity),
                    new AccountRepositoryErrorCallback(activity)
            );
        }
    }
}
