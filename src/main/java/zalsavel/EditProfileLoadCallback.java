package zalsavel;

import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

/**
 * Success handler that tells the activity its profile loaded. The result value is unused.
 */
public final class EditProfileLoadCallback implements Callback {
    private final EditProfileActivity activity;

    public EditProfileLoadCallback(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        this.activity.onProfileLoaded();
    }
}
