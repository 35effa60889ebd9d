package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

/**
 * Emits whether an unpurchased manga can be made available through local DAO updates. Purchased
 * manga emit false without touching the DAO.
 */
public final class DownloadAvailabilityCheck implements Observable.ActionCallback<Boolean> {

    private final AccountRepositoryImpl repository;
    private final int mangaId;

    public DownloadAvailabilityCheck(AccountRepositoryImpl repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }

    /**
     * Performs the operation and notifies the specified {@link Subscriber} to take action.
     *
     * @param subscriber Subscriber
     */
    @Override
    public void run(Subscriber<Boolean> subscriber) {
        Awaiter purchasedAwaiter = Awaiter.wrap(Observable.create(
                new Observable.ActionCallback<Boolean>() {
                    @Override
                    public void run(Subscriber<Boolean> subscriber) {
                        AccountRepositoryImpl.fetchMangaPurchased(mangaId, subscriber);
                    }
                }
        ));
        boolean mangaPurchased = (Boolean) purchasedAwaiter.await(
                purchasedAwaiter.observable.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));

        // Purchase yields false here, whereas PurchaseMangaAction treats a purchased manga as
        // success.
        if (mangaPurchased) {
            subscriber.onNext(false);
        } else {
            AsyncMangaDao mangaDao = RepositoryManager.getInstance().getMangaDao();
            Awaiter markReadAwaiter = Awaiter.wrap(mangaDao.markChaptersRead(mangaId));
            boolean markedRead = (Boolean) markReadAwaiter.await(
                    markReadAwaiter.observable.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));
            boolean downloadsCleared = false;
            // The second check only runs when the first one fails
            if (!markedRead) {
                Awaiter clearAwaiter = Awaiter.wrap(mangaDao.clearDownloads(mangaId));
                downloadsCleared = (Boolean) clearAwaiter.await(
                        clearAwaiter.observable.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));
            }

            // True when markChaptersRead reports true, or when clearDownloads reports true after
            // it has reported false.
            subscriber.onNext(markedRead || downloadsCleared);
        }

        subscriber.onComplete();
    }
}
