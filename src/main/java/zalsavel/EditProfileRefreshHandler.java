/*
 * Rx action that ignores the emitted value and refreshes the edit-profile screen's Twitter link
 * state. It reads that state from the account repository held by the shared RepositoryManager.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.RepositoryManager;

import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;
import rx.functions.Action1;

public final class EditProfileRefreshHandler implements Action1 {
    private final EditProfileActivity activity;

    public EditProfileRefreshHandler(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object o) {
        this.activity.updateTwitterLink(RepositoryManager.getInstance().getAccountRepository());
    }
}
