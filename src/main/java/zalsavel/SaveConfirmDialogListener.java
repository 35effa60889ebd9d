/*
 * Dialog button listener that uploads the edit-profile values it captured when created: first and
 * last name, username, email and avatar bytes. On click it asks the shared account repository
 * whether the user is logged in, then calls uploadProfile with all five values in either case.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

public final class SaveConfirmDialogListener implements DialogInterface.OnClickListener {
    private final EditProfileActivity activity;
    private final String firstName;
    private final String lastName;
    private final String username;
    private final String email;
    /**
     * The constructor stores the avatar array by reference, so any change to that array before the
     * click is included in the upload.
     */
    private final byte[] avatar;

    private SaveConfirmDialogListener(EditProfileActivity activity, String firstName, String lastName, String username, String email, byte[] avatar) {
        this.activity = activity;
        this.firstName = firstName;
        this.lastName = lastName;
        this.username = username;
        this.email = email;
        this.avatar = avatar;
    }

    /**
     * Values are fixed at creation, so edits made while the dialog is open do not reach this
     * upload.
     */
    public static SaveConfirmDialogListener create(EditProfileActivity activity, String firstName, String lastName, String username, String email, byte[] avatar) {
        return new SaveConfirmDialogListener(activity, firstName, lastName, username, email, avatar);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EditProfileActivity activity = this.activity;
        String firstName = this.firstName;
        String lastName = this.lastName;
        String username = this.username;
        String email = this.email;
        byte[] avatar = this.avatar;
        // The repository is looked up at click time from RepositoryManager, not when the listener
        // is created.
        AccountRepository accountRepository = RepositoryManager.getInstance().getAccountRepository();
        if (accountRepository.isLoggedIn()) {
            activity.uploadProfile(firstName, lastName, username, email, avatar);
        } else {
            activity.uploadProfile(firstName, lastName, username, email, avatar);
        }
    }
}
