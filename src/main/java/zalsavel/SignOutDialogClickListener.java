/*
 * Dialog button handler that calls AccountActivity.signOut on every click. Instances come from the
 * static create method.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.account.AccountActivity;

public final class SignOutDialogClickListener implements DialogInterface.OnClickListener {
    private final AccountActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // Neither the dialog nor the button index n is checked, so every button this listener is
        // attached to signs out.
        this.activity.signOut();
    }

    private SignOutDialogClickListener(AccountActivity activity) {
        this.activity = activity;
    }

    public static SignOutDialogClickListener create(AccountActivity activity) {
        return new SignOutDialogClickListener(activity);
    }
}
