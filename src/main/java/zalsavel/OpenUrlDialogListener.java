/*
 * Positive-button handler for the unknown-sources dialog built in UpdateDialogClickListener. It
 * opens a help page in whatever app handles ACTION_VIEW for that address.
 */
package zalsavel;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalsavel.mangarock.android.screens.newversion.NewVersionActivity;


final class OpenUrlDialogListener implements DialogInterface.OnClickListener {
    private final NewVersionActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        NewVersionActivity newVersionActivity = this.activity;
        // The address comes from the unknown_sources_help_url string resource and is resolved
        // through the activity each time the button is pressed.
        newVersionActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(newVersionActivity.getString(R.string.unknown_sources_help_url))));
    }

    private OpenUrlDialogListener(NewVersionActivity newVersionActivity) {
        this.activity = newVersionActivity;
    }

    public static OpenUrlDialogListener create(NewVersionActivity newVersionActivity) {
        return new OpenUrlDialogListener(newVersionActivity);
    }
}
