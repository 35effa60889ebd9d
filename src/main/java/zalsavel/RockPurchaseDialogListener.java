/*
 * Click listener for the Try button of the rock-fail purchase dialog; it retries fetchRockPrice
 * with the stored manga id and completion Runnable.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.BaseActivity;

final class RockPurchaseDialogListener implements DialogInterface.OnClickListener {

    private final BaseActivity activity;

    private final int mangaId;

    private final Runnable onDone;

    private RockPurchaseDialogListener(
            BaseActivity activity, int mangaId, Runnable onDone) {
        this.activity = activity;
        this.mangaId = mangaId;
        this.onDone = onDone;
    }

    public static RockPurchaseDialogListener create(
            BaseActivity activity, int mangaId, Runnable onDone) {
        return new RockPurchaseDialogListener(
                activity,
                mangaId,
                onDone);
    }

    @Override
    public final void onClick(
            DialogInterface dialog,
            int which) {
        // No dismiss call is made here. fetchRockPrice shows its own buying progress and, if it
        // fails again, a fresh rock-fail dialog.
        MangaDialogs.fetchRockPrice(activity, mangaId, onDone);
    }
}
