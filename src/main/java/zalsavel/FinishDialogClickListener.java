/*
 * Dialog button handler that closes a manga info activity. The static factory of binds the
 * activity, and any click finishes it.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;

public final class FinishDialogClickListener implements DialogInterface.OnClickListener {
    private final BaseMangaInfoActivity activity;

    private FinishDialogClickListener(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    public static FinishDialogClickListener of(BaseMangaInfoActivity activity) {
        return new FinishDialogClickListener(activity);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int buttonId) {
        // buttonId is not checked, so positive, negative and neutral buttons all finish the
        // activity.
        activity.finish();
    }
}
