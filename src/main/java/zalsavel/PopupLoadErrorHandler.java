package zalsavel;

/**
 * Stateless singleton that sends popup load failures to MangaPopupMenu, where they are logged.
 */
final class PopupLoadErrorHandler implements Callback<Throwable> {
    private static final PopupLoadErrorHandler INSTANCE = new PopupLoadErrorHandler();

    public static PopupLoadErrorHandler getInstance() {
        return INSTANCE;
    }

    private PopupLoadErrorHandler() {
    }

    @Override
    public void accept(Throwable t) {
        MangaPopupMenu.onLoadError(t);
    }

}
