/*
 * Does the subscribe-time work of the two-argument cross search. It finds matching sources,
 * collects their ids, and passes them with the keyword to CrossSearchProvider.runCrossSearch.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class CrossSearchTask implements Observable.OnSubscribe {
    private final CrossSearchProvider provider;
    private final String searchText;
    private final String searchKey;

    /**
     * key is stored in searchText and selects the sources. query is stored in searchKey and is the
     * search keyword.
     */
    CrossSearchTask(CrossSearchProvider crossSearchProvider, String key, String query) {
        provider = crossSearchProvider;
        searchText = key;
        searchKey = query;
    }

    @Override
    public void call(Object obj) {
        CrossSearchProvider provider = this.provider;
        String key = this.searchText;
        String query = this.searchKey;
        Subscriber subscriber = (Subscriber) obj;

        BlockingObservable jf = BlockingObservable.from(RepositoryManager.getInstance().getSourceRepository()
                .searchSources(key));
        List<MangaSource> sources = (List<MangaSource>) jf.first();

        // A null source list emits null and completes. An empty list continues with an empty id
        // array.
        if (sources == null) {
            subscriber.onNext(null);
            subscriber.onCompleted();
            return;
        }
        int[] sids = new int[sources.size()];
        for (int i = 0, size = sids.length; i < size; i++) {
            sids[i] = sources.get(i)
                    .getId();
        }
        provider.runCrossSearch(subscriber, sids, query);
    }
}
