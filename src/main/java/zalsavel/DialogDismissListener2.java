package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;

/**
 * Stateless, so one shared instance. The clicked dialog is passed through.
 */
public final class DialogDismissListener2 implements DialogInterface.OnClickListener {
    
    private static final DialogDismissListener2 instance = new DialogDismissListener2();

    private DialogDismissListener2() {}

    public static DialogDismissListener2 getInstance() {
        return instance;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ManageAccountActivity.dismissDialog(dialog);
    }
}
