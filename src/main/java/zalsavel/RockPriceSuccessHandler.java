/*
 * Success callback for fetchRockPrice. The emitted price pair is ignored, and the chain moves on
 * to checkPurchaseStatus with the same manga id and onDone.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import rx.functions.Action1;

final class RockPriceSuccessHandler implements Action1 {

    private final BaseActivity activity;

    private final int mangaId;

    private final Runnable onDone;

    RockPriceSuccessHandler(
            BaseActivity activity, int mangaId, Runnable onDone) {
        this.activity = activity;
        this.mangaId = mangaId;
        this.onDone = onDone;
    }

    @Override
    public final void call(
            Object price) {
        MangaDialogs.checkPurchaseStatus(activity, mangaId, onDone);
    }
}
