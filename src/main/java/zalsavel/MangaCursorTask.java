/*
 * Turns the manga list from DiscoveryMangaLoader into a MatrixCursor with one row per manga. The
 * call blocks the subscribing thread until the loader emits its first list, then emits the cursor
 * and completes. The favoritesOnly field is handed to the loader as its force-refresh flag and
 * sourceId as its id argument.
 */
package zalsavel;

import android.database.MatrixCursor;

import com.zalsavel.mangarock.android.lib.model.Manga;

import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class MangaCursorTask implements Observable.OnSubscribe {

    private final MangaRepositoryImpl repository;
    private final boolean favoritesOnly;
    private final int sourceId;

    @Override
    public final void call(Object given) {
        final MangaRepositoryImpl repo = repository;
        final boolean forceRefresh = favoritesOnly;
        final int chapterId = sourceId;
        final Subscriber subscriber = (Subscriber) given;
        BlockingObservable awaiter = BlockingObservable.from(Observable.create(new DiscoveryMangaLoader(repo, chapterId, forceRefresh)));
        // first() waits for the loader's first emission and rethrows its error, so a failed load
        // throws out of call with no emission.
        List<Manga> mangaList = (List<Manga>) awaiter.first();

        MatrixCursor cursor = new MatrixCursor(new String[]{
                "_id",
                "source_id",
                "name",
                "totalChapters",
                "author",
                "categories"
        });

        for (Manga manga : mangaList) {
            // Values are added in the same order as the six column names above; changing one order
            // without the other shifts data into the wrong columns.
            cursor.newRow().add(manga.getId()).add(manga.getSource().getId()).add(manga.getName())
                    .add(manga.getTotalChapters()).add(manga.getAuthor()).add(manga.getCategoriesStr());
        }

        // Checked only after the list is loaded and the cursor built; a subscriber gone by then
        // receives nothing.
        if (subscriber.isUnsubscribed()) return;

        subscriber.onNext(cursor);
        subscriber.onCompleted();
    }

    MangaCursorTask(final MangaRepositoryImpl repo, final boolean justReturnIfNoError, final int source) {
        repository = repo;
        favoritesOnly = justReturnIfNoError;
        sourceId = source;
    }
}
