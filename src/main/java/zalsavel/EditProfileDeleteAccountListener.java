/*
 * Dialog button handler that, whatever button index it receives, shows a progress indicator with
 * the sign-out text and signs the current account out through the account repository held by
 * RepositoryManager. The same activity instance is handed to both result callbacks, so either
 * outcome acts on the screen that started the request.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;
import rx.Observable;

public final class EditProfileDeleteAccountListener implements DialogInterface.OnClickListener {
    private final EditProfileActivity activity;

    private EditProfileDeleteAccountListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        EditProfileActivity activity = this.activity;
        // The lifecycle transformer is applied before SchedulerTransformers's. Success goes to
        // EditProfileRefreshCallback, and failure to EditProfileDismissCallback, which hides the
        // loading shown here.
        activity.showProgress(0, R.string.sign_out, false);
        ((Observable) SchedulerTransformers.applySchedulers().call((Observable) activity.<Boolean>bindToLifecycle().call(RepositoryManager.getInstance().getAccountRepository().logout()))).subscribe(new EditProfileRefreshCallback(activity), new EditProfileDismissCallback(activity));
    }

    /**
     * The only way to build one, since the constructor is private.
     */
    public static EditProfileDeleteAccountListener create(EditProfileActivity activity) {
        return new EditProfileDeleteAccountListener(activity);
    }
}
