/*
 * Emits the recommended list for one source as a cursor of full Manga data. Under recommendLock it
 * reads the recommend cache, refilling it first through DiscoveryMangaTask when the read is empty.
 * It then loads each listed manga through the manga repository.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaMinimumInfo;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class RecommendMangaTask implements Observable.OnSubscribe {

    private final MangaListRepository repository;
    private final int type;

    RecommendMangaTask(MangaListRepository mangaListRepository, int type) {
        repository = mangaListRepository;
        this.type = type;
    }

    @Override
    public void call(Object obj) {
        MangaListRepository repository = this.repository;
        int type = this.type;
        Subscriber subscriber = (Subscriber) obj;

        synchronized (repository.recommendLock) {
            String recommendCacheName = MangaListRepository.recommendCacheName(type);
            try {
                // An empty read runs DiscoveryMangaTask synchronously while the lock is held, then
                // reads the file it wrote with the same age limit.
                List allExpirable = repository.readCachedMangaList(recommendCacheName, 3600000L);
                if (allExpirable == null) {
                    BlockingObservable jf = BlockingObservable.from(Observable.create(new DiscoveryMangaTask(repository, type)));
                    jf.first();
                    allExpirable = repository.readCachedMangaList(recommendCacheName, 3600000L);
                }
                ArrayList arrayList = new ArrayList();
                // Each cached entry costs one blocking getManga call, made in cache order. The
                // cursor rows follow the cached order, and the time taken grows with the list's
                // length.
                Iterator mc = allExpirable.iterator();
                while (mc.hasNext()) {
                    BlockingObservable jf = BlockingObservable.from(RepositoryManager.getInstance().getMangaRepository()
                            .getManga(false, ((MangaMinimumInfo) mc.next()).getMangaId()));
                    arrayList.add(jf.first());
                }
                subscriber.onNext(MangaListRepository.toMangaMatrixCursor(arrayList));
                subscriber.onCompleted();
                return;
            } catch (JSONException e) {
                subscriber.onError(e);
                subscriber.onCompleted();
            }
        }
    }
}
