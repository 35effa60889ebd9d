/*
 * Rx callback that, whatever value arrives, hides the progress indicator and finishes the
 * edit-profile screen with result code -1 (Activity.RESULT_OK). It passes the string
 * "rewardedRock" and the reward object given at construction to finishWithResult.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

import java.io.Serializable;
import rx.functions.Action1;

final class EditProfileRewardCallback implements Action1 {
    private final EditProfileActivity activity;
    private final AccountRepository.RewardObject reward;

    EditProfileRewardCallback(EditProfileActivity activity, AccountRepository.RewardObject reward) {
        this.activity = activity;
        this.reward = reward;
    }

    @Override
    public final void call(Object result) {
        EditProfileActivity activity = this.activity;
        AccountRepository.RewardObject rewardObject = this.reward;
        activity.hideProgress();
        activity.finishWithResult(-1, new Serializable[]{"rewardedRock", rewardObject});
    }
}
