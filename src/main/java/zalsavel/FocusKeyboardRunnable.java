/*
 * Runnable that focuses the email text field inside the given view and asks the login screen to
 * show the keyboard for that field.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;

public final class FocusKeyboardRunnable implements Runnable {
    private final LoginEmailActivity activity;
    private final View view;

    public FocusKeyboardRunnable(LoginEmailActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        // Focus is requested before the keyboard call, so typing lands in this field.
        this.view.findViewById(R.id.text_email).requestFocus();
        this.activity.showKeyboard(this.view.findViewById(R.id.text_email));
    }
}
