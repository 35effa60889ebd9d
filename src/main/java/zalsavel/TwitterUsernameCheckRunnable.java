package zalsavel;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;
import com.parse.ParseTwitterUtils;

final class TwitterUsernameCheckRunnable implements Runnable {
    private final EditProfileActivity activity;

    TwitterUsernameCheckRunnable(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        EditProfileActivity activity = this.activity;
        ((ResultStream) TaskRunner.getInstance().bind(activity.getLifecycleProvider()
                .bind(RepositoryManager.getInstance().getAccountRepository().checkTwitterUsername(ParseTwitterUtils.getTwitter().getScreenName()))))
                .subscribe(new ProfileRefreshCallback(activity),
                        new TwitterRequestFailureCallback(activity));
    }
}
