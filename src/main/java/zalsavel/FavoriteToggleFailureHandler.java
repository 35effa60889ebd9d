package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseActivity;

/**
 * Shows the failure toast only when the context is a BaseActivity. In any other context the error
 * is dropped.
 */
final class FavoriteToggleFailureHandler implements Callback<Throwable> {
    private final MangaPopupMenu.DefaultMangaPopupCallback callback;

    FavoriteToggleFailureHandler(MangaPopupMenu.DefaultMangaPopupCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Throwable t) {
        if (this.callback.context instanceof BaseActivity) {
            ((BaseActivity) this.callback.context).showToast(2131165955);
        }
    }
}
