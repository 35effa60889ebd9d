package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaMinimumInfo;

import java.util.List;

/**
 * Fetches the weekly list for the app country and stores it under popularCacheName(type), the file
 * PopularMangaTask reads, then emits true. Any failure, network or JSON, is reported instead.
 */
final class WeeklyMangaTask implements Ha.u2cb {

    private final MangaListRepository repository;
    private final int type;

    WeeklyMangaTask(MangaListRepository mangaListRepository, int type) {
        repository = mangaListRepository;
        this.type = type;
    }

    @Override
    public void ॱ(Object obj) {
        MangaListRepository repository = this.repository;
        int type = this.type;
        Hd subscriber = (Hd) obj;

        try {
            List<MangaMinimumInfo> infoList = repository.api.getWeeklyManga(AppPreferences.getAppCountry(),
                    type);
            MangaListRepository.writeCachedMangaList(MangaListRepository.popularCacheName(type), infoList);
            subscriber.ˎ(true);
            subscriber.ˊ();
        } catch (Exception e) {
            subscriber.ˏ(e);
            subscriber.ˊ();
        }
    }
}
