package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

/**
 * Emits whether an unpurchased manga can be made available through local DAO updates. Purchased
 * manga emit false without touching the DAO.
 */
public final class DownloadAvailabilityCheck implements Observable.OnSubscribe<Boolean> {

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
    public void call(Subscriber<? super Boolean> subscriber) {
        BlockingObservable purchasedAwaiter = BlockingObservable.from(Observable.create(
                new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        AccountRepositoryImpl.fetchMangaPurchased(mangaId, subscriber);
                    }
                }
        ));
        boolean mangaPurchased = (Boolean) purchasedAwaiter.first();

        // Purchase yields false here, whereas PurchaseMangaAction treats a purchased manga as
        // success.
        if (mangaPurchased) {
            subscriber.onNext(false);
        } else {
            AsyncMangaDao mangaDao = RepositoryManager.getInstance().getMangaRepository();
            BlockingObservable markReadAwaiter = BlockingObservable.from(mangaDao.isDownloadedManga(mangaId));
            boolean markedRead = (Boolean) markReadAwaiter.first();
            boolean downloadsCleared = false;
            // The second check only runs when the first one fails
            if (!markedRead) {
                BlockingObservable clearAwaiter = BlockingObservable.from(mangaDao.hasDownloads(mangaId));
                downloadsCleared = (Boolean) clearAwaiter.first();
            }

            // True when isDownloadedManga reports true, or when hasDownloads reports true after
            // it has reported false.
            subscriber.onNext(markedRead || downloadsCleared);
        }

        subscriber.onCompleted();
    }
}
