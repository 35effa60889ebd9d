package zalsavel;

import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

public final class EditProfileRefreshHandler implements Callback {
    private final EditProfileActivity activity;

    public EditProfileRefreshHandler(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object o) {
        this.activity.refresh();
    }
}
