/*
 * Dialog button handler that asks the account repository to deauthorize the other devices for the
 * stored email address. It shows a please-wait progress indicator first. The request is bound to
 * the activity's lifecycle and run on the schedulers from SchedulerTransformers. It ends in
 * LoginEmailDeauthSuccessCallback or LoginEmailDeauthFailureCallback, and each of these hides that
 * indicator unless the activity is finishing.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;
import rx.Observable;

final class LoginEmailConfirmListener implements DialogInterface.OnClickListener {
    private final LoginEmailActivity activity;
    private final String email;

    private LoginEmailConfirmListener(LoginEmailActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        LoginEmailActivity activity = this.activity;
        String email = this.email;
        activity.showProgress(0, R.string.please_wait_progress, false);
        ((Observable) SchedulerTransformers.applySchedulers().call((Observable) activity.<Boolean>bindToLifecycle().call(RepositoryManager.getInstance().getAccountRepository().deauthorizeOtherDevices(email)))).subscribe(new LoginEmailDeauthSuccessCallback(activity), new LoginEmailDeauthFailureCallback(activity));
    }

    public static LoginEmailConfirmListener create(LoginEmailActivity activity, String email) {
        return new LoginEmailConfirmListener(activity, email);
    }
}
