/*
 * Dialog button handler that starts deauthorizing the user's other devices with the captured
 * session token. The result goes to DeauthorizeAndLoginSuccessHandler or
 * DeauthorizeFailureHandler, and both hold the same activity and hide the progress shown here.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.account.AccountActivity;
import rx.Observable;

public final class DeauthorizeDeviceClickListener implements DialogInterface.OnClickListener {
    private final AccountActivity activity;
    private final String sessionToken;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        AccountActivity activity = this.activity;
        String sessionToken = this.sessionToken;
        // Progress is shown before the request starts. The repository Observable is first bound to
        // the activity lifecycle, then passed through SchedulerTransformers.applySchedulers, and
        // only then subscribed.
        activity.showProgress(0, R.string.deauthorizing, false);

        ((Observable) SchedulerTransformers.applySchedulers().call((Observable) activity.<Boolean>bindToLifecycle().call(RepositoryManager.getInstance().getAccountRepository().deauthorizeOtherDevices(sessionToken)))).subscribe(new DeauthorizeAndLoginSuccessHandler(activity), new DeauthorizeFailureHandler(activity));
    }

    private DeauthorizeDeviceClickListener(AccountActivity activity, String sessionToken) {
        this.activity = activity;
        this.sessionToken = sessionToken;
    }

    /**
     * The constructor is private, so this factory is the only way to build the listener.
     */
    public static DeauthorizeDeviceClickListener create(AccountActivity activity, String sessionToken) {
        return new DeauthorizeDeviceClickListener(activity, sessionToken);
    }
}
