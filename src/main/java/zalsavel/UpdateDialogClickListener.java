/*
 * On click, shows an alert asking the user to allow installs from unknown sources. The positive
 * button opens the help page through OpenUrlDialogListener, and the negative button uses the
 * shared UnknownSourcesDismissListener instance.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens.newversion.NewVersionActivity;
import android.support.v7.app.AlertDialog;


public final class UpdateDialogClickListener implements View.OnClickListener {
    private final NewVersionActivity activity;

    @Override
    public final void onClick(View view) {
        NewVersionActivity newVersionActivity = this.activity;
        // A new dialog is built and shown on every click, with a light AppCompat alert theme.
        new AlertDialog.Builder(newVersionActivity, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle(R.string.allow_unknown_sources_title).setMessage(R.string.allow_unknown_sources_message).setPositiveButton(R.string.button_open_settings, OpenUrlDialogListener.create(newVersionActivity)).setNegativeButton(R.string.button_ok, UnknownSourcesDismissListener.getInstance()).show();
    }

    private UpdateDialogClickListener(NewVersionActivity newVersionActivity) {
        this.activity = newVersionActivity;
    }

    public static UpdateDialogClickListener create(NewVersionActivity newVersionActivity) {
        return new UpdateDialogClickListener(newVersionActivity);
    }
}
