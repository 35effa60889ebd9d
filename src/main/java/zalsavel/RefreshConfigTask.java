package zalsavel;

final class RefreshConfigTask implements Observable.ActionCallback {

    private static final RefreshConfigTask INSTANCE = new RefreshConfigTask();

    private RefreshConfigTask() {
        super();
        return;
    }

    public static RefreshConfigTask getInstance() {
        return RefreshConfigTask.INSTANCE;
    }

    @Override
    public final void accept(Object subscriber) {
        ConfigRepositoryImpl.downloadPreDownloadUrls();
    }
}
