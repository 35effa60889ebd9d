/*
 * View click handler that starts the update download on the NewVersionActivity it was built for.
 * Instances come only from create, and the clicked view is ignored.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens.newversion.NewVersionActivity;


public final class CheckUpdateClickListener implements View.OnClickListener {
    private final NewVersionActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.startDownload();
    }

    private CheckUpdateClickListener(NewVersionActivity newVersionActivity) {
        this.activity = newVersionActivity;
    }

    public static CheckUpdateClickListener create(NewVersionActivity newVersionActivity) {
        return new CheckUpdateClickListener(newVersionActivity);
    }
}
