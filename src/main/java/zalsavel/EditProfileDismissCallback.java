/*
 * Rx callback that hides the activity's progress indicator and ignores the value it receives. The
 * sign-out dialog handler uses it for the error path.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;
import rx.functions.Action1;

final class EditProfileDismissCallback implements Action1 {
    private final EditProfileActivity activity;

    EditProfileDismissCallback(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object result) {
        this.activity.hideProgress();
    }
}
