/*
 * Rx callback that ignores its value, reads this device's UUID and asks the account repository to
 * authorize that device. The request is bound to the login activity's lifecycle and given
 * schedulers by SchedulerTransformers. Its results go to LoginSuccessHandler, or to
 * LoginErrorDialogHandler, which also receives the device id.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;
import rx.Observable;
import rx.functions.Action1;

public final class LoginEmailAuthCallback implements Action1 {
    private final LoginEmailActivity activity;

    public LoginEmailAuthCallback(LoginEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object result) {
        LoginEmailActivity activity = this.activity;
        String deviceId = FileDeviceUtils.getDeviceUuid(activity);
        ((Observable) SchedulerTransformers.applySchedulers().call((Observable) activity.<Boolean>bindToLifecycle().call(RepositoryManager.getInstance().getAccountRepository().authorizeDevice(deviceId)))).subscribe(new LoginSuccessHandler(activity), new LoginErrorDialogHandler(activity, deviceId));
    }
}
