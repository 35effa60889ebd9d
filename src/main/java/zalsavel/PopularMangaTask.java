package zalsavel;

import java.util.List;

import org.json.JSONException;

final class PopularMangaTask implements Ha.u2cb {

    private final MangaListRepository repository;
    private final int type;

    PopularMangaTask(MangaListRepository mangaListRepository, int type) {
        repository = mangaListRepository;
        this.type = type;
    }

    @Override
    public void ॱ(Object obj) {
        MangaListRepository repository = this.repository;
        int type = this.type;
        Hd subscriber = (Hd) obj;


        synchronized (repository.popularLock) {
            String popularCacheName = MangaListRepository.popularCacheName(type);
            try {
                // 21600000 is six hours in milliseconds. On a miss, WeeklyMangaTask rewrites
                // popular_<type>.json and the file is read once more. This all runs under
                // popularLock, so only one caller refills at a time.
                List readCachedMangaList = repository.readCachedMangaList(popularCacheName, 21600000L);
                if (readCachedMangaList == null) {
                    Jf jf = Jf.ॱ(Ha.ˎ(new WeeklyMangaTask(repository, type)));
                    jf.ˎ(jf.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ));
                    readCachedMangaList = repository.readCachedMangaList(popularCacheName, 21600000L);
                }
                subscriber.ˎ(MangaListRepository.toMatrixCursor(readCachedMangaList));
                subscriber.ˊ();
            } catch (JSONException e) {
                subscriber.ˏ(e);
                subscriber.ˊ();
            }
        }
    }
}
