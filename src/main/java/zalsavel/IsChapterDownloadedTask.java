package zalsavel;

final class IsChapterDownloadedTask implements Observable.ActionCallback {
    private final MangaRepositoryImpl cache;
    private final int chapterId;

    IsChapterDownloadedTask(MangaRepositoryImpl cache, int chapterId) {
        this.cache = cache;
        this.chapterId = chapterId;
    }

    @Override
    public final void run(Object subscriber) {
        task(cache, chapterId, (Subscriber<? super Boolean>) subscriber);
    }

    /**
     * Removes the chapter's downloads and emits the result of removeDownloads. The removal happens
     * even when the subscriber has already unsubscribed.
     */
    static void task(MangaRepositoryImpl repository, int chapterId, Subscriber<? super Boolean> subscriber) {
        boolean deleted = repository.removeDownloads(chapterId);
        if (subscriber.subscriptions.unsubscribed) return;
        subscriber.onNext(deleted);
        subscriber.onCompleted();
    }
}
