package zalsavel;

import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

/**
 * Success handler of the delete-account task. The result value is ignored.
 */
final class EditProfileRefreshCallback implements Callback {
    private final EditProfileActivity activity;

    EditProfileRefreshCallback(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        this.activity.onAccountDeleted();
    }
}
