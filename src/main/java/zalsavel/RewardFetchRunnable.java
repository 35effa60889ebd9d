package zalsavel;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

final class RewardFetchRunnable implements Runnable {
    private final EditProfileActivity activity;

    RewardFetchRunnable(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        EditProfileActivity activity = this.activity;
        ((ResultStream) TaskRunner.getInstance().bind(activity.getLifecycleProvider()
                .bind(RepositoryManager.getInstance().getAccountRepository().fetchRewardStatus())))
                .subscribe(new ProfileUpdateCallback(activity),
                        new FacebookRequestFailureCallback(activity));
    }
}
