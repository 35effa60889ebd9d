/*
 * Rx callback that ignores its value and closes the edit-profile screen through
 * backPressedAndFinish. The sign-out dialog handler uses it for the success path.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;
import rx.functions.Action1;

final class EditProfileRefreshCallback implements Action1 {
    private final EditProfileActivity activity;

    EditProfileRefreshCallback(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object result) {
        this.activity.backPressedAndFinish();
    }
}
