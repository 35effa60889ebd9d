package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.BaseActivity;

/**
 * Dialog button handler that passes the activity to MangaDialogs.finishActivity. The dialog
 * and button are ignored.
 */
final class ActivityDismissClickListener implements DialogInterface.OnClickListener {

    private final BaseActivity activity;

    private ActivityDismissClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    public static ActivityDismissClickListener create(BaseActivity activity) {
        return new ActivityDismissClickListener(activity);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MangaDialogs.finishActivity(activity);
    }
}
