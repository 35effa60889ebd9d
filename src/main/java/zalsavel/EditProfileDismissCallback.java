package zalsavel;

import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

/**
 * Failure handler of the delete-account task. It only hides the loading indicator.
 */
final class EditProfileDismissCallback implements Callback {
    private final EditProfileActivity activity;

    EditProfileDismissCallback(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        this.activity.hideLoading();
    }
}
