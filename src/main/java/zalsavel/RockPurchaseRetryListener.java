/*
 * Click listener for the OK button of the free-manga purchase dialog; it starts fetchRockPrice
 * with the stored id and completion Runnable.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.BaseActivity;

final class RockPurchaseRetryListener implements DialogInterface.OnClickListener {

    private final BaseActivity activity;

    /**
     * Holds the value MangaDialogs passes to create, which is the manga id, and it is forwarded to
     * fetchRockPrice as that id.
     */
    private final int chapterIndex;

    private final Runnable onDone;

    private RockPurchaseRetryListener(
            BaseActivity activity, int chapterIndex, Runnable onDone) {
        this.activity = activity;
        this.chapterIndex = chapterIndex;
        this.onDone = onDone;
    }

    public static RockPurchaseRetryListener create(
            BaseActivity activity, int chapterIndex, Runnable onDone) {
        return new RockPurchaseRetryListener(
                activity,
                chapterIndex,
                onDone);
    }

    @Override
    public final void onClick(
            DialogInterface dialog,
            int which) {
        MangaDialogs.fetchRockPrice(activity, chapterIndex, onDone);
    }
}
