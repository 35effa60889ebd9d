package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaMinimumInfo;

import java.util.List;

/**
 * Fetches the realtime list for the app country and stores it under readingCacheName(type), the
 * file ReadingMangaTask reads, then emits true. Any failure is reported instead.
 */
final class RealtimeMangaTask implements Ha.u2cb {

    private final MangaListRepository repository;
    private final int type;

    RealtimeMangaTask(MangaListRepository mangaListRepository, int type) {
        repository = mangaListRepository;
        this.type = type;
    }

    @Override
    public void ॱ(Object obj) {
        MangaListRepository repository = this.repository;
        int type = this.type;
        Hd subscriber = (Hd) obj;


            try {
                List<MangaMinimumInfo> infoList = repository.api.getRealtimeManga(AppPreferences.getAppCountry(), type);
                MangaListRepository.writeCachedMangaList(MangaListRepository.readingCacheName(type), infoList);
                subscriber.ˎ(true);
                subscriber.ˊ();
            } catch (Exception e) {
                subscriber.ˏ(e);
                subscriber.ˊ();
            }

    }
}
