/*
 * Dialog click handler that ignores which dialog and button fired and opens the buy dialog through
 * MangaDialogs.showBuyDialog for the activity and position fixed by create.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.BaseActivity;

final class ActivityItemClickListener implements DialogInterface.OnClickListener {

    private final BaseActivity activity;
    /**
     * Row position is passed on unchanged; the click's own button index is never used.
     */
    private final int position;

    private ActivityItemClickListener(BaseActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public static ActivityItemClickListener create(BaseActivity activity, int position) {
        return new ActivityItemClickListener(activity, position);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MangaDialogs.showBuyDialog(activity, position);
    }
}
