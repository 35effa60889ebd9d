package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;

/**
 * Dialog click listener that finishes the activity whichever button was pressed. The dialog and
 * button id are never read.
 */
public final class FinishActivityClickListener2 implements DialogInterface.OnClickListener {
    private final BaseMangaInfoActivity activity;

    private FinishActivityClickListener2(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    public static FinishActivityClickListener2 of(BaseMangaInfoActivity activity) {
        return new FinishActivityClickListener2(activity);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int buttonId) {
        activity.finish();
    }
}
