/*
 * A dialog listener that passes the clicked dialog to MigrateDataDestActivity.dismissDialog and
 * ignores the button index.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    /**
     * One shared instance serves every caller, since the listener keeps no state.
     */
    private static final DismissClickListener INSTANCE = new DismissClickListener();

    private DismissClickListener() {
    }

    public static DismissClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MigrateDataDestActivity.dismissDialog(dialogInterface);
    }
}
