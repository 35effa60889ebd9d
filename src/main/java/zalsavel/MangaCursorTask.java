package zalsavel;

import android.database.MatrixCursor;

import com.zalsavel.mangarock.android.lib.model.Manga;

import java.util.List;

/**
 * Loads the discovery list and turns it into a cursor. favoritesOnly carries the forceRefresh flag
 * and sourceId carries the chapterId passed to DiscoveryMangaLoader.
 */
final class MangaCursorTask implements Observable.ActionCallback {

    private final MangaRepositoryImpl repository;
    private final boolean favoritesOnly;
    private final int sourceId;

    @Override
    public final void accept(Object given) {
        final MangaRepositoryImpl repo = repository;
        final boolean forceRefresh = favoritesOnly;
        final int chapterId = sourceId;
        final Subscriber subscriber = (Subscriber) given;
        // Blocks until DiscoveryMangaLoader finishes on the IO scheduler.
        Awaiter awaiter = Awaiter.create(Observable.create(new DiscoveryMangaLoader(repo, chapterId, forceRefresh)));
        List<Manga> mangaList = (List<Manga>) awaiter.await(awaiter.source.withConfig(new ExecutorConfig(1))
                .on(SchedulerProvider.IoScheduler.instance));

        // Android's CursorAdapter requires the column name "_id".
        MatrixCursor cursor = new MatrixCursor(new String[]{
                "_id",
                "source_id",
                "name",
                "totalChapters",
                "author",
                "categories"
        });

        for (Manga manga : mangaList) {
            cursor.newRow().add(manga.getId()).add(manga.getSource().getId()).add(manga.getName())
                    .add(manga.getTotalChapters()).add(manga.getAuthor()).add(manga.getCategoriesStr());
        }

        // If the subscriber left during the load, nothing is emitted, not even onCompleted.
        if (subscriber.subscriptions.unsubscribed) return;

        subscriber.onNext(cursor);
        subscriber.onCompleted();
    }

    MangaCursorTask(final MangaRepositoryImpl repo, final boolean justReturnIfNoError, final int source) {
        repository = repo;
        favoritesOnly = justReturnIfNoError;
        sourceId = source;
    }
}
