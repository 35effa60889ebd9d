package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseActivity;

final class RockPriceSuccessHandler implements Callback {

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
    public final void accept(
            Object price) {
        MangaDialogs.checkPurchaseStatus(activity, mangaId, onDone);
    }
}
