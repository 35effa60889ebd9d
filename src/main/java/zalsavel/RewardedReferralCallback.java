/*
 * Success handler that expects the referred user's full name as a String. It hides progress and
 * finishes EditProfileActivity with -1, the stored reward object and that name.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;
import rx.functions.Action1;

final class RewardedReferralCallback implements Action1 {

    private final EditProfileActivity activity;
    private final AccountRepository.RewardObject rewardObject;

    RewardedReferralCallback(EditProfileActivity activity, AccountRepository.RewardObject rewardObject) {
        this.activity = activity;
        this.rewardObject = rewardObject;
    }

    @Override
    public final void call(Object obj) {
        // A value that is not a String throws ClassCastException here, before progress is hidden.
        String referredUserFullname = (String) obj;
        activity.hideProgress();
        activity.finishWithResult(-1, "rewardedRock", rewardObject, "referredUserFullname", referredUserFullname);
    }
}
