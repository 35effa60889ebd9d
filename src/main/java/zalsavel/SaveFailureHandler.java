/*
 * Rx error action for a failed profile save. It hides progress and logs the error, then chooses a
 * reaction. An AccountException is mapped by its code to a dialog, and any other throwable shows a
 * generic unknown-error alert with a single OK button. The captured form values are used only to
 * build SaveAnywayDialogListener for the invitation-code case, which lets the user retry the save
 * from that dialog.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;
import rx.functions.Action1;
import android.support.v7.app.AlertDialog;

public final class SaveFailureHandler implements Action1 {
    private final EditProfileActivity activity;
    private final String firstName;
    private final String lastName;
    private final String username;
    private final String email;
    private final byte[] avatar;

    public SaveFailureHandler(EditProfileActivity activity, String firstName, String lastName, String username, String email, byte[] avatar) {
        this.activity = activity;
        this.firstName = firstName;
        this.lastName = lastName;
        this.username = username;
        this.email = email;
        this.avatar = avatar;
    }

    @Override
    public final void call(Object o) {
        EditProfileActivity activity = this.activity;
        String firstName = this.firstName;
        String lastName = this.lastName;
        String username = this.username;
        String email = this.email;
        byte[] avatar = this.avatar;
        Throwable error = (Throwable) o;
        activity.hideProgress();
        EditProfileActivity.LOG.error(error, "Cannot save data");
        // Codes 1 and 2 show the email-taken and username-taken dialogs, 5 asks about an invalid
        // invitation code, and 1000 shows the unknown-error dialog. For example, an
        // AccountException with code 3 matches no case and returns with no dialog, after progress
        // has already been hidden.
        if (error instanceof AccountRepository.AccountException) {
            switch (((AccountRepository.AccountException) error).code) {
                case 1:
                    activity.showDialog(R.string.message_email_taken_title, R.string.message_email_taken_text);
                    return;
                case 2:
                    activity.showDialog(R.string.message_username_taken_title, R.string.message_username_taken_text);
                    return;
                // Okay retries through SaveAnywayDialogListener, which does not receive the
                // captured email and uploads with an empty string in its place. No has no listener
                // and just closes the dialog.
                case 5:
                    new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                            .setMessage(R.string.message_invitation_code_invalid_body)
                            .setTitle(R.string.message_invitation_code_invalid_title)
                            .setPositiveButton(R.string.button_okay, SaveAnywayDialogListener.create(activity, firstName, lastName, username, avatar))
                            .setNegativeButton(R.string.button_no, null)
                            .show();
                    return;
                case 1000:
                    activity.showDialog(R.string.error_unknown_title, R.string.error_unknown_text);
                    return;
                default:
                    return;
            }
        }
        // Only throwables that are not AccountException reach this point, because every switch
        // case returns.
        EditProfileActivity editProfileActivity = activity;
        new AlertDialog.Builder(editProfileActivity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setMessage(R.string.error_unknown_title)
                .setTitle(R.string.error_unknown_text)
                .setCancelable(true)
                .setPositiveButton(R.string.button_ok, null)
                .show();
    }
}
