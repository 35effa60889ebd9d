package zalsavel;

import android.util.SparseBooleanArray;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.List;

/**
 * Counts the distinct manga IDs from both DAO lists that have not been purchased.
 */
final class UnclaimedSlotCounter implements Observable.ActionCallback<Integer> {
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
    public void run(Subscriber<Integer> subscriber) {
        // ids marks manga already counted, so an id that repeats within a list, or appears in both
        // lists, is counted once.
        int counter = 0;
        SparseBooleanArray ids = new SparseBooleanArray();
        Awaiter downloadedAwaiter = Awaiter.wrap(
                RepositoryManager.getInstance().getMangaDao().listDownloadedIds()
        );
        List<Integer> downloadedIds = (List<Integer>) downloadedAwaiter.await(
                downloadedAwaiter.observable.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));

        // A null list from the DAO counts as empty.
        if (downloadedIds != null) {
            for (int id : downloadedIds) {
                // Purchased ids are never marked, so each repeat of one queries the server again
                // but still adds nothing.
                if (!ids.get(id)) {
                    final int manga = id;
                    // One blocking purchase lookup per id, so cost grows with the length of both
                    // lists.
                    Awaiter purchasedAwaiter = Awaiter.wrap(Observable.create(
                            new Observable.ActionCallback<Boolean>() {
                                @Override
                                public void run(Subscriber<Boolean> subscriber) {
                                    AccountRepositoryImpl.fetchMangaPurchased(manga, subscriber);
                                }
                            }
                    ));
                    boolean isPurchased = (Boolean) purchasedAwaiter.await(
                            purchasedAwaiter.observable.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));

                    // Only unpurchased manga take a slot, and they are marked so later duplicates
                    // are skipped.
                    if (!isPurchased) {
                        ++counter;
                        ids.put(id, true);
                    }
                }
            }
        }

        // The second list is checked against the same ids. Example: downloads [4, 7] and manga [7,
        // 9], none purchased, gives 3.
        Awaiter mangaIdsAwaiter = Awaiter.wrap(
                RepositoryManager.getInstance().getMangaDao().listMangaIds()
        );
        List<Integer> mangaIds = (List<Integer>) mangaIdsAwaiter.await(
                mangaIdsAwaiter.observable.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));

        if (mangaIds != null) {
            for (int id : mangaIds) {
                if (!ids.get(id)) {
                    final int manga = id;
                    Awaiter purchasedAwaiter = Awaiter.wrap(Observable.create(
                            new Observable.ActionCallback<Boolean>() {
                                @Override
                                public void run(Subscriber<Boolean> subscriber) {
                                    AccountRepositoryImpl.fetchMangaPurchased(manga, subscriber);
                                }
                            }
                    ));
                    boolean isPurchased = (Boolean) purchasedAwaiter.await(
                            purchasedAwaiter.observable.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));

                    if (!isPurchased) {
                        ++counter;
                        ids.put(id, true);
                    }
                }
            }
        }

        subscriber.onNext(counter);
        subscriber.onComplete();
    }
}
