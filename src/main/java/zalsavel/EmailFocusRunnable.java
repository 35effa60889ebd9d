/*
 * Runnable that moves input focus to the signup form's email field and then shows the soft
 * keyboard for that field.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.SignupActivity;

public final class EmailFocusRunnable implements Runnable {
    
    private final SignupActivity activity;

    public EmailFocusRunnable(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SignupActivity activity = this.activity;
        // Focus is requested first, so the keyboard opens for the field that now has focus.
        activity.mEmail.requestFocus();
        activity.showKeyboard(activity.mEmail);
    }
}
