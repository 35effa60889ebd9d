package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Sign-out button of the sign-out dialog. On any click it calls logout on the activity.
 */
public final class DrawerDialogNegativeListener implements DialogInterface.OnClickListener {

    private final BaseDrawerActivity activity;

    public static DrawerDialogNegativeListener create(BaseDrawerActivity activity) {
        return new DrawerDialogNegativeListener(activity);
    }

    private DrawerDialogNegativeListener(BaseDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.logout();
    }
}
