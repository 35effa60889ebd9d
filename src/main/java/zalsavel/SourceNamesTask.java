/*
 * Builds a comma-separated display string of source names for the given ids, looking each id up in
 * the database, and emits it once. Any failure emits null instead of an error, and onCompleted
 * follows in both cases.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import rx.Observable;
import rx.Subscriber;

final class SourceNamesTask implements Observable.OnSubscribe {

    private final MangaSourceRepository sourceRepository;
    private final int[] sourceIds;

    @Override
    public void call(Object obj) {
        MangaSourceRepository sourceRepository = this.sourceRepository;
        int[] sourceIds = this.sourceIds;
        Subscriber subscriber = (Subscriber) obj;
        try {
            String sourceNames;
            // Up to three ids are all named: ids {4, 7, 9} give "name4, name7, name9". With five
            // ids only the first two are named, and and_x_more_sources receives 5 - 2 = 3.
            if (sourceIds.length <= 3) {
                sourceNames = ((MangaSource) sourceRepository.database.findById(Integer.valueOf(sourceIds[0]), MangaSource.class)).getSourceName();
                for (int i = 1; i < sourceIds.length; i++) {
                    sourceNames = sourceNames + ", " + ((MangaSource) sourceRepository.database.findById(Integer.valueOf(sourceIds[i]), MangaSource.class)).getSourceName();
                }
            } else {
                // two names followed by a count of the remaining sources
                sourceNames = ((MangaSource) sourceRepository.database.findById(Integer.valueOf(sourceIds[0]), MangaSource.class)).getSourceName() + ", "
                        + ((MangaSource) sourceRepository.database.findById(Integer.valueOf(sourceIds[1]), MangaSource.class)).getSourceName() + ", "
                        + App.getInstance().getResources().getString(R.string.and_x_more_sources, Integer.valueOf(sourceIds.length - 2));
            }
            subscriber.onNext(sourceNames);
        } catch (Exception e) {
            // An empty id array fails on sourceIds[0] and ends up here, so it also emits null.
            subscriber.onNext(null);
        }
        subscriber.onCompleted();
    }

    SourceNamesTask(MangaSourceRepository sourceRepository, int[] sourceIds) {
        this.sourceRepository = sourceRepository;
        this.sourceIds = sourceIds;
    }
}
