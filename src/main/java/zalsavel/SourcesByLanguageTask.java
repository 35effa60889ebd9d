/*
 * Groups the sources from SourceListLoader by language and emits the map once. Each language's
 * list is kept sorted by source name by inserting every source in place.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;
import android.support.v4.util.ArrayMap;

final class SourcesByLanguageTask implements Observable.OnSubscribe {
    private final MangaSourceRepository repository;


    SourcesByLanguageTask(MangaSourceRepository mangaSourceRepository) {
        repository = mangaSourceRepository;
    }

    @Override
    public void call(Object obj) {
        MangaSourceRepository repository = this.repository;
        Subscriber subscriber = (Subscriber) obj;

        // Runs SourceListLoader synchronously on the subscribing thread.
        BlockingObservable jf = BlockingObservable.from(Observable.create(new SourceListLoader(repository)));
        List<MangaSource> allSources = (List<MangaSource>) jf.first();
        Map arrayMap = new ArrayMap<>();
        for (MangaSource mangaSource : allSources) {
            if (!arrayMap.containsKey(mangaSource.getLanguage())) {
                List arrayList = new ArrayList();
                arrayList.add(mangaSource);
                arrayMap.put(mangaSource.getLanguage(), arrayList);
            } else {
                // insert keeping each language list sorted by source name
                List list = (List) arrayMap.get(mangaSource.getLanguage());
                int size = list.size() - 1;
                // Walks back from the end past every name that is greater or equal. For [A, C] and
                // a new B, C is passed and A stops the walk at index 0, so B goes in at index 1,
                // giving [A, B, C]. An equal name is passed over, so the newer source lands before
                // it.
                while (size >= 0 && ((MangaSource) list.get(size)).getSourceName().compareTo(mangaSource.getSourceName()) >= 0) {
                    size--;
                }
                list.add(size + 1, mangaSource);
            }
        }

        subscriber.onNext(arrayMap);
        subscriber.onCompleted();
    }
}
