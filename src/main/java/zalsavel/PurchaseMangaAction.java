/*
 * Makes sure a manga can be downloaded, charging rocks only when needed, and emits the user's rock
 * balance. Each step blocks on a nested observable in a fixed order: refresh spin status, read the
 * balance, check local download state, check purchase state, check free slots. Only after all of
 * these does it re-read the balance and create the download transaction. An early exit emits the
 * balance read at the start and charges nothing.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.parse.ParseException;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

public final class PurchaseMangaAction implements Observable.OnSubscribe<Integer> {
    private final int mangaId;
    private final AccountRepositoryImpl repository;

    public PurchaseMangaAction(AccountRepositoryImpl repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }

    /**
     * Performs the operation and notifies the specified {@link Subscriber} to take action.
     *
     * @param subscriber Subscriber
     */
    @Override
    public void call(Subscriber<? super Integer> subscriber) {
        // The spin status refresh is awaited only for its side effect before the balance is read,
        // and its value is discarded.
        BlockingObservable spinAwaiter = BlockingObservable.from(Observable.create(new RefreshSpinStatusTask(repository)));
        spinAwaiter.first();

        BlockingObservable balanceAwaiter = BlockingObservable.from(Observable.create(new RockBalanceFetcher(repository)));
        int rocks = (Integer) balanceAwaiter.first();
        AsyncMangaDao mangaDao = RepositoryManager.getInstance().getMangaRepository();

        // hasDownloads is queried only when isDownloadedManga reports false. If either reports
        // true, the manga counts as already local and the starting balance is emitted.
        BlockingObservable markReadAwaiter = BlockingObservable.from(mangaDao.isDownloadedManga(mangaId));
        boolean markedRead = (Boolean) markReadAwaiter.first();
        boolean downloadsCleared = false;
        // The second check only runs when the first one fails
        if (!markedRead) {
            BlockingObservable clearAwaiter = BlockingObservable.from(mangaDao.hasDownloads(mangaId));
            downloadsCleared = (Boolean) clearAwaiter.first();
        }

        if (markedRead || downloadsCleared) {
            subscriber.onNext(rocks);
            subscriber.onCompleted();
            return;
        }

        BlockingObservable purchasedAwaiter = BlockingObservable.from(Observable.create(
                new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber subscriber) {
                        AccountRepositoryImpl.fetchMangaPurchased(mangaId, subscriber);
                    }
                }
        ));
        boolean mangaPurchased = (Boolean) purchasedAwaiter.first();

        if (mangaPurchased) {
            subscriber.onNext(rocks);
            subscriber.onCompleted();
            return;
        }

        // AvailableRocksCalculator yields total slots minus unpurchased manga. For example, 5
        // slots with 3 unpurchased leaves 2, so no transaction is made. Zero or a negative value
        // falls through to charging.
        BlockingObservable availableAwaiter = BlockingObservable.from(Observable.create(
                new AvailableRocksCalculator(repository)));
        int availableCount = (Integer) availableAwaiter.first();

        if (availableCount > 0) {
            subscriber.onNext(rocks);
            subscriber.onCompleted();
            return;
        }

        // Perform another fetch for the rocks just in this scenario
        BlockingObservable recheckAwaiter = BlockingObservable.from(Observable.create(new RockBalanceFetcher(repository)));
        // The balance is read again here, replacing the value fetched at the start, because the
        // slot checks have run since then.
        rocks = (Integer) recheckAwaiter.first();

        // The ParseException is raised when the fresh balance is below
        // PageSizeConfig.getGridPageSize(). If that returned 10, a balance of 9 fails and a
        // balance of 10 proceeds.
        if (rocks < PageSizeConfig.getGridPageSize()) {
            subscriber.onError(new ParseException(
                    ParseException.SCRIPT_ERROR,
                    "Not enough rocks to purchase manga"));
            return;
        }

        // Then we can purchase the manga
        BlockingObservable grantAwaiter = BlockingObservable.from(Observable.create(
                new DownloadRewardGrant(repository, mangaId)));
        // The transaction's own result is discarded. The balance emitted next is fetched only
        // after the transaction completes.
        grantAwaiter.first();

        BlockingObservable finalAwaiter = BlockingObservable.from(Observable.create(new RockBalanceFetcher(repository)));
        subscriber.onNext((Integer) finalAwaiter.first());
        subscriber.onCompleted();
    }
}
