/*
 * Click handler for the Twitter link control on the edit-profile screen. When the captured
 * repository reports Twitter as unlinked, it shows progress and asks the shared account repository
 * to link Twitter. It passes TwitterUsernameCheckRunnable, which syncs Twitter info, and
 * TwitterLinkCallback.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

public final class TwitterLinkClickListener implements View.OnClickListener {
    private final EditProfileActivity activity;
    private final AccountRepository repository;

    private TwitterLinkClickListener(EditProfileActivity activity, AccountRepository repository) {
        this.activity = activity;
        this.repository = repository;
    }

    public static TwitterLinkClickListener create(EditProfileActivity activity, AccountRepository repository) {
        return new TwitterLinkClickListener(activity, repository);
    }

    @Override
    public final void onClick(View v) {
        EditProfileActivity activity = this.activity;
        // If the account is already linked, the click does nothing. The check uses the repository
        // given to create, while the link call fetches one from RepositoryManager.
        if (!this.repository.isTwitterLinked()) {
            activity.showProgress(0, R.string.please_wait, false);
            RepositoryManager.getInstance().getAccountRepository().linkTwitter(
                    activity,
                    new TwitterUsernameCheckRunnable(activity),
                    new TwitterLinkCallback(activity)
            );
        }
    }
}
