/*
 * Stateless shared error callback used by MangaPopupMenu.show; each Throwable goes to
 * MangaPopupMenu.onLoadError, which logs it.
 */
package zalsavel;

import rx.functions.Action1;

final class PopupLoadErrorHandler implements Action1<Throwable> {
    private static final PopupLoadErrorHandler INSTANCE = new PopupLoadErrorHandler();

    public static PopupLoadErrorHandler getInstance() {
        return INSTANCE;
    }

    private PopupLoadErrorHandler() {
    }

    @Override
    public void call(Throwable t) {
        MangaPopupMenu.onLoadError(t);
    }

}
