/*
 * Fetches the realtime list for the app country and one source id, writes it to that source's
 * reading cache, then emits true.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaMinimumInfo;

import java.util.List;
import rx.Observable;
import rx.Subscriber;

final class RealtimeMangaTask implements Observable.OnSubscribe {

    private final MangaListRepository repository;
    private final int type;

    RealtimeMangaTask(MangaListRepository mangaListRepository, int type) {
        repository = mangaListRepository;
        this.type = type;
    }

    @Override
    public void call(Object obj) {
        MangaListRepository repository = this.repository;
        int type = this.type;
        Subscriber subscriber = (Subscriber) obj;


            // Takes no lock itself. ReadingMangaTask runs it while holding readingLock, and
            // refreshRightNowFeatured runs it without one. Any failure goes to onError, followed
            // by onCompleted.
            try {
                List<MangaMinimumInfo> infoList = repository.api.getRealtimeManga(AppPreferences.getAppCountry(), type);
                MangaListRepository.writeCachedMangaList(MangaListRepository.readingCacheName(type), infoList);
                subscriber.onNext(true);
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
                subscriber.onCompleted();
            }

    }
}
