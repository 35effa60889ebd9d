package zalsavel;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;

public final class LoginEmailAuthCallback implements Callback {
    private final LoginEmailActivity activity;

    public LoginEmailAuthCallback(LoginEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        LoginEmailActivity activity = this.activity;
        // The device id is read once and handed to both authorizeDevice and the error handler, so
        // both see the same id.
        String deviceId = FileDeviceUtils.getDeviceUuid(activity);
        ((Task2) TaskRunner.getTransformer().apply((Task2) activity.getLifecycleTransformer().apply(RepositoryManager.getInstance().getAccountRepository().authorizeDevice(deviceId)))).subscribe(new LoginSuccessHandler(activity), new LoginErrorDialogHandler(activity, deviceId));
    }
}
