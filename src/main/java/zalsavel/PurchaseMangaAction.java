package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.parse.ParseException;

/**
 * Makes a manga available for download and emits the rock balance. Rocks are spent only when no
 * free path applies.
 */
public final class PurchaseMangaAction implements Observable.ActionCallback<Integer> {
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
    public void run(Subscriber<Integer> subscriber) {
        // Each step is cut to one value by TakeOperator(1) and SingleOperator and blocks in await,
        // so steps run strictly in order. The spin refresh result is discarded.
        Awaiter spinAwaiter = Awaiter.wrap(Observable.create(new PerformRockSpinAction(repository)));
        spinAwaiter.await(spinAwaiter.observable.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));

        Awaiter balanceAwaiter = Awaiter.wrap(Observable.create(new RockBalanceFetcher(repository)));
        int rocks = (Integer) balanceAwaiter.await(
                balanceAwaiter.observable.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));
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

        // If either local DAO update succeeds, access is granted and the balance read above is
        // emitted with nothing spent.
        if (markedRead || downloadsCleared) {
            subscriber.onNext(rocks);
            subscriber.onComplete();
            return;
        }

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

        // An already purchased manga costs nothing, so the earlier balance is emitted unchanged.
        if (mangaPurchased) {
            subscriber.onNext(rocks);
            subscriber.onComplete();
            return;
        }

        Awaiter availableAwaiter = Awaiter.wrap(Observable.create(
                new AvailableRocksCalculator(repository)));
        int availableCount = (Integer) availableAwaiter.await(
                availableAwaiter.observable.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));

        // A free slot is left (total slots minus unpurchased manga), so no transaction is created.
        if (availableCount > 0) {
            subscriber.onNext(rocks);
            subscriber.onComplete();
            return;
        }

        // Perform another fetch for the rocks just in this scenario
        Awaiter recheckAwaiter = Awaiter.wrap(Observable.create(new RockBalanceFetcher(repository)));
        rocks = (Integer) recheckAwaiter.await(
                recheckAwaiter.observable.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));

        // Below this threshold the call fails with SCRIPT_ERROR and no transaction is created.
        if (rocks < PageSizeConfig.getGridPageSize()) {
            subscriber.onError(new ParseException(
                    ParseException.SCRIPT_ERROR,
                    "Not enough rocks to purchase manga"));
            return;
        }

        // Then we can purchase the manga
        Awaiter grantAwaiter = Awaiter.wrap(Observable.create(
                new DownloadRewardGrant(repository, mangaId)));
        grantAwaiter.await(grantAwaiter.observable.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));

        // The balance is read again after the transaction so the emitted value comes after it.
        Awaiter finalAwaiter = Awaiter.wrap(Observable.create(new RockBalanceFetcher(repository)));
        subscriber.onNext((Integer) finalAwaiter.await(
                finalAwaiter.observable.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE)));
        subscriber.onComplete();
    }
}
