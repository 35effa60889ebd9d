/*
 * Its count is what AvailableRocksCalculator subtracts from the total slots. call() blocks on two
 * id lists from the manga repository, downloaded ids first and then all manga ids. For each id not
 * yet counted, it blocks on a per-manga purchase check. A SparseBooleanArray shared by both loops
 * stops an id from being counted twice, and every check runs one after another on the calling
 * thread.
 */
package zalsavel;

import android.util.SparseBooleanArray;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

/**
 * Counts the distinct manga IDs from both DAO lists that have not been purchased.
 */
final class UnclaimedSlotCounter implements Observable.OnSubscribe<Integer> {
    private final AccountRepositoryImpl repository;

    UnclaimedSlotCounter(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    /**
     * Performs the operation and notifies the specified {@link Subscriber} to take action.
     *
     * @param subscriber Subscriber
     */
    @Override
    public void call(Subscriber<? super Integer> subscriber) {
        int counter = 0;
        // Only counted ids are recorded. A purchased id is never put here, so if it shows up again
        // it is checked again but still not counted.
        SparseBooleanArray ids = new SparseBooleanArray();
        BlockingObservable downloadedAwaiter = BlockingObservable.from(
                RepositoryManager.getInstance().getMangaRepository().listDownloadedIds()
        );
        List<Integer> downloadedIds = (List<Integer>) downloadedAwaiter.first();

        // A null list is skipped and adds nothing to the count.
        if (downloadedIds != null) {
            for (int id : downloadedIds) {
                if (!ids.get(id)) {
                    final int manga = id;
                    BlockingObservable purchasedAwaiter = BlockingObservable.from(Observable.create(
                            new Observable.OnSubscribe<Boolean>() {
                                @Override
                                public void call(Subscriber subscriber) {
                                    AccountRepositoryImpl.fetchMangaPurchased(manga, subscriber);
                                }
                            }
                    ));
                    // fetchMangaPurchased is awaited once per unrecorded id, so the run time grows
                    // with the length of the lists.
                    boolean isPurchased = (Boolean) purchasedAwaiter.first();

                    if (!isPurchased) {
                        ++counter;
                        ids.put(id, true);
                    }
                }
            }
        }

        BlockingObservable mangaIdsAwaiter = BlockingObservable.from(
                RepositoryManager.getInstance().getMangaRepository().listMangaIds()
        );
        List<Integer> mangaIds = (List<Integer>) mangaIdsAwaiter.first();

        if (mangaIds != null) {
            // Example: downloaded ids [5, 7] and manga ids [7, 9], where 5 and 7 are unpurchased
            // and 9 is purchased. The first loop counts 5 and 7. This loop skips 7, checks 9 and
            // does not count it, giving 2.
            for (int id : mangaIds) {
                if (!ids.get(id)) {
                    final int manga = id;
                    BlockingObservable purchasedAwaiter = BlockingObservable.from(Observable.create(
                            new Observable.OnSubscribe<Boolean>() {
                                @Override
                                public void call(Subscriber subscriber) {
                                    AccountRepositoryImpl.fetchMangaPurchased(manga, subscriber);
                                }
                            }
                    ));
                    boolean isPurchased = (Boolean) purchasedAwaiter.first();

                    if (!isPurchased) {
                        ++counter;
                        ids.put(id, true);
                    }
                }
            }
        }

        // The count is emitted once, only after both lists have been processed.
        subscriber.onNext(counter);
        subscriber.onCompleted();
    }
}
