package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Dialog OK button listener. On any click it calls onLogoutConfirmed on the activity.
 */
public final class DrawerDialogOkListener implements DialogInterface.OnClickListener {

    private final BaseDrawerActivity activity;

    public static DrawerDialogOkListener create(BaseDrawerActivity activity) {
        return new DrawerDialogOkListener(activity);
    }

    private DrawerDialogOkListener(BaseDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onLogoutConfirmed();
    }
}
