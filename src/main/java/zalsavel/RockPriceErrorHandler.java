package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseActivity;

final class RockPriceErrorHandler implements Callback {

    private final BaseActivity activity;

    private final int mangaId;

    private final Runnable onDone;

    RockPriceErrorHandler(
            BaseActivity activity, int mangaId, Runnable onDone) {
        this.activity = activity;
        this.mangaId = mangaId;
        this.onDone = onDone;
    }

    @Override
    public final void accept(
            Object error) {
        activity.hideProgress();
        MangaDialogs.showPurchaseDialog(activity, mangaId, true, onDone);
    }
}
