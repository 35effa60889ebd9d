package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.BaseActivity;

/**
 * Dialog button handler that passes the stored row position to MangaDialogs.onBuyConfirmed. The
 * dialog and button index are ignored.
 */
final class ActivityRowClickListener implements DialogInterface.OnClickListener {

    private final BaseActivity activity;
    private final int position;

    private ActivityRowClickListener(BaseActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public static ActivityRowClickListener create(BaseActivity activity, int position) {
        return new ActivityRowClickListener(activity, position);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MangaDialogs.onBuyConfirmed(activity, position);
    }
}
