/*
 * Dialog click listener obtained through getInstance. Every click, whichever button was pressed,
 * is handed to ManageAccountActivity.dismissDialog, and the which argument is ignored.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;

/**
 * Stateless, so one shared instance. The clicked dialog is passed through.
 */
public final class DeauthorizeCancelListener implements DialogInterface.OnClickListener {
    
    private static final DeauthorizeCancelListener instance = new DeauthorizeCancelListener();

    private DeauthorizeCancelListener() {}

    public static DeauthorizeCancelListener getInstance() {
        return instance;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ManageAccountActivity.dismissDialog(dialog);
    }
}
