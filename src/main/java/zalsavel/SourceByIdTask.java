/*
 * Looks up one MangaSource by id in the database and attaches its headers when it is found. It
 * emits the source, or null when no row matches, and then completes.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import rx.Observable;
import rx.Subscriber;

final class SourceByIdTask implements Observable.OnSubscribe {
    private final MangaSourceRepository repository;
    private final int id;

    SourceByIdTask(MangaSourceRepository mangaSourceRepository, int id) {
        repository = mangaSourceRepository;
        this.id = id;
    }

    @Override
    public void call(Object obj) {
        MangaSourceRepository repository = this.repository;
       int i = this.id;
        Subscriber subscriber = (Subscriber) obj;
        MangaSource byIdToMangaSource = (MangaSource) repository.database.findById(i, MangaSource.class);
        // Only headers are attached. A null result is still emitted, so subscribers must handle
        // it.
        if (byIdToMangaSource != null) {
            repository.attachHeaders(byIdToMangaSource);
        }
        subscriber.onNext(byIdToMangaSource);
        subscriber.onCompleted();
    }
}
