/*
 * Rx callback that ignores the value it receives and calls updateFacebookLink on the edit-profile
 * activity, passing the account repository from RepositoryManager.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.RepositoryManager;

import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;
import rx.functions.Action1;

public final class EditProfileLoadCallback implements Action1 {
    private final EditProfileActivity activity;

    public EditProfileLoadCallback(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object result) {
        this.activity.updateFacebookLink(RepositoryManager.getInstance().getAccountRepository());
    }
}
