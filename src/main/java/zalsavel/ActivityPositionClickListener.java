/*
 * Dialog click handler that, whatever button is pressed, passes the activity and position captured
 * by create to MangaDialogs.checkLicence.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.BaseActivity;

final class ActivityPositionClickListener implements DialogInterface.OnClickListener {

    private final BaseActivity activity;
    /**
     * Fixed at creation, so a listener built for one row always reports that row.
     */
    private final int position;

    private ActivityPositionClickListener(BaseActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public static ActivityPositionClickListener create(BaseActivity activity, int position) {
        return new ActivityPositionClickListener(activity, position);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MangaDialogs.checkLicence(activity, position);
    }
}
