/*
 * Dialog listener that ends a BaseMangaInfoActivity. It is built through the of factory, because
 * the constructor is private.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;

/**
 * Dialog click listener that finishes the activity whichever button was pressed. The dialog and
 * button id are never read.
 */
public final class MangaInfoFinishClickListener implements DialogInterface.OnClickListener {
    /**
     * Held strongly for as long as the dialog keeps this listener.
     */
    private final BaseMangaInfoActivity activity;

    private MangaInfoFinishClickListener(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    public static MangaInfoFinishClickListener of(BaseMangaInfoActivity activity) {
        return new MangaInfoFinishClickListener(activity);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int buttonId) {
        // finish() runs on every click, so any button wired to this listener closes the screen.
        activity.finish();
    }
}
