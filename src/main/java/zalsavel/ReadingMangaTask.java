package zalsavel;

import java.util.List;

import org.json.JSONException;

final class ReadingMangaTask implements Ha.u2cb {

    private final MangaListRepository repository;
    private final int type;

    ReadingMangaTask(MangaListRepository mangaListRepository, int type) {
        repository = mangaListRepository;
        this.type = type;
    }

    @Override
    public void ॱ(Object obj) {
        MangaListRepository repository = this.repository;
        int type = this.type;
        Hd subscriber = (Hd) obj;
        synchronized (repository.readingLock) {
            String readingCacheName = MangaListRepository.readingCacheName(type);
            try {
                // 1200000 is twenty minutes in milliseconds. On a miss, RealtimeMangaTask rewrites
                // reading_<type>.json and the file is read once more. This all runs under
                // readingLock, so only one caller refills at a time.
                List readCachedMangaList = repository.readCachedMangaList(readingCacheName, 1200000L);
                if (readCachedMangaList == null) {
                    Jf jf = Jf.ॱ(Ha.ˎ(new RealtimeMangaTask(repository, type)));
                    jf.ˎ(jf.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ));
                    readCachedMangaList = repository.readCachedMangaList(readingCacheName, 1200000L);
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
