/*
 * Rx action run with a reward object. With no reward it only hides progress. With a non-empty
 * invitation code on an edit that is not the first, it checks the code through the repository,
 * bound to the activity lifecycle and the shared schedulers. It then passes the reward to the
 * referral success and error callbacks. Otherwise it hides progress and finishes the activity with
 * three extras: the first-time flag, the reward and the code flag.
 */
package zalsavel;

import java.io.Serializable;
import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;
import rx.Observable;
import rx.functions.Action1;

public final class InvitationCodeRewardHandler implements Action1 {
    private final EditProfileActivity activity;
    private final String invitationCode;
    private final AccountRepository repository;

    public InvitationCodeRewardHandler(EditProfileActivity activity, String invitationCode, AccountRepository repository) {
        this.activity = activity;
        this.invitationCode = invitationCode;
        this.repository = repository;
    }

    @Override
    public final void call(Object result) {
        EditProfileActivity activity = this.activity;
        String invitationCode = this.invitationCode;
        AccountRepository repository = this.repository;
        AccountRepository.RewardObject rewardObject = (AccountRepository.RewardObject) result;
        boolean codeResult = true;
        // A null or empty code counts as missing, so invitationCodeCorrect only means that a code
        // is present, not that it was checked.
        boolean codeMissing = invitationCode == null || "".equals(invitationCode);
        boolean invitationCodeCorrect = !codeMissing;
        if (rewardObject == null) {
            activity.hideProgress();
        } else if (invitationCodeCorrect && !activity.firstTimeEdit) {
            ((Observable) SchedulerTransformers.<String>applySchedulers().call(
                    activity.<String>bindToLifecycle().call(repository.checkInvitationCode(invitationCode))))
                    .subscribe(
                            new RewardedReferralCallback(activity, rewardObject),
                            new EditProfileRewardCallback(activity, rewardObject)
                    );
        } else {
            activity.hideProgress();
            Serializable[] objArr = new Serializable[6];
            objArr[0] = "firstTimeEdit";
            objArr[1] = Boolean.valueOf(activity.firstTimeEdit);
            objArr[2] = "rewardedRock";
            objArr[3] = rewardObject;
            objArr[4] = "invitationCodeCorrect";
            // On this branch codeResult ends equal to invitationCodeCorrect. For example, a first
            // edit with code "ABC" finishes with invitationCodeCorrect true and no server check.
            if (!invitationCodeCorrect) {
                codeResult = false;
            }
            objArr[5] = Boolean.valueOf(codeResult);
            activity.finishWithResult(-1, objArr);
        }
    }
}
