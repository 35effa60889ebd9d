/*
 * Resets the new-chapter marker of one favorite manga and emits whether any new chapter ids were
 * actually cleared. The Favorite row is read, its counter is zeroed and written back, and the
 * badge is refreshed before completion on every path.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Favorite;

import java.util.ArrayList;
import rx.Observable;
import rx.Subscriber;

final class ClearNewChaptersTask implements Observable.OnSubscribe {
    private final MangaRepositoryImpl cache;
    private final int mangaId;

    ClearNewChaptersTask(MangaRepositoryImpl cache, int mangaId) {
        this.cache = cache;
        this.mangaId = mangaId;
    }

    @Override
    public final void call(Object subscriber) {
        task(cache, mangaId, (Subscriber<? super Boolean>) subscriber);
    }

    static void task(MangaRepositoryImpl repository, int mangaId, Subscriber<? super Boolean> subscriber) {
        Favorite favorite = repository.database.findById(mangaId, Favorite.class);
        // With no favorite for this id nothing is written, but the badge is still refreshed below.
        if (favorite == null) {
            subscriber.onNext(false);
        } else {
            ArrayList<Integer> newChapters = favorite.getNewChapters();
            // With a null or empty list the counter is still forced to 0 and saved, so a stale
            // count is corrected, yet false is emitted because no ids were removed.
            if (newChapters == null || newChapters.size() == 0) {
                favorite.setNumNewChapters(0);
                repository.database.update(favorite);
                subscriber.onNext(false);
            } else {
                favorite.setNumNewChapters(0);
                // A favorite holding new chapters [12, 15] ends with count 0 and an empty list,
                // and true is emitted.
                favorite.setNewChapters(new ArrayList<Integer>());
                repository.database.update(favorite);
                subscriber.onNext(true);
            }
        }
        // Runs after the update so the badge reflects the written row.
        repository.updateBadge();
        subscriber.onCompleted();
    }
}
