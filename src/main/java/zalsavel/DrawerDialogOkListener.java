package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Cancel button of the sign-out dialog. On any click it calls dismissLogoutDialog on the activity.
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
        this.activity.dismissLogoutDialog();
    }
}
