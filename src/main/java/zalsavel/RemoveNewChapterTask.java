/*
 * Removes one chapter id from a favorite manga's new-chapter list, keeping the stored count equal
 * to the list size, and emits whether the id was present. The badge is refreshed before completion
 * on every path, including when the favorite is missing.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Favorite;

import java.util.ArrayList;
import rx.Observable;
import rx.Subscriber;

final class RemoveNewChapterTask implements Observable.OnSubscribe {
    private final MangaRepositoryImpl cache;
    private final int mangaId;
    private final int chapterId;

    RemoveNewChapterTask(MangaRepositoryImpl cache, int mangaId, int chapterId) {
        this.cache = cache;
        this.mangaId = mangaId;
        this.chapterId = chapterId;
    }

    @Override
    public final void call(Object subscriber) {
        task(cache, mangaId, chapterId, (Subscriber<? super Boolean>) subscriber);
    }

    static void task(MangaRepositoryImpl repository, int mangaId, int chapterId,
                     Subscriber<? super Boolean> subscriber) {
        Favorite favorite = repository.database.findById(mangaId, Favorite.class);
        if (favorite == null) {
            subscriber.onNext(false);
        } else {
            ArrayList<Integer> newChapters = favorite.getNewChapters();
            boolean removed;
            if (newChapters == null || newChapters.size() == 0) {
                removed = false;
            } else {
                // The Integer cast selects remove(Object), which matches by value; remove(int)
                // would treat chapterId as an index. For example, list [12, 15, 20] with chapterId
                // 15 becomes [12, 20] with count 2.
                removed = newChapters.remove((Integer) (chapterId));
                // The database is written only when something was removed.
                if (removed) {
                    favorite.setNumNewChapters(newChapters.size());
                    favorite.setNewChapters(newChapters);
                    repository.database.update(favorite);
                }
            }
            subscriber.onNext(removed);
        }
        // Called even when nothing changed.
        repository.updateBadge();
        subscriber.onCompleted();
    }
}
