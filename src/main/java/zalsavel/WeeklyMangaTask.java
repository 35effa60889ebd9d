/*
 * Fetches the weekly list for the app country and one source id, writes it to that source's
 * popular cache, then emits true. Any failure goes to onError, followed by onCompleted.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaMinimumInfo;

import java.util.List;
import rx.Observable;
import rx.Subscriber;

final class WeeklyMangaTask implements Observable.OnSubscribe {

    private final MangaListRepository repository;
    private final int type;

    WeeklyMangaTask(MangaListRepository mangaListRepository, int type) {
        repository = mangaListRepository;
        this.type = type;
    }

    @Override
    public void call(Object obj) {
        MangaListRepository repository = this.repository;
        int type = this.type;
        Subscriber subscriber = (Subscriber) obj;

        // PopularMangaTask runs this while holding popularLock, and refreshPopular runs it with no
        // lock.
        try {
            List<MangaMinimumInfo> infoList = repository.api.getWeeklyManga(AppPreferences.getAppCountry(),
                    type);
            MangaListRepository.writeCachedMangaList(MangaListRepository.popularCacheName(type), infoList);
            subscriber.onNext(true);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
            subscriber.onCompleted();
        }
    }
}
