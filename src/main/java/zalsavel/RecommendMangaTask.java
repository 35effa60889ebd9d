package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaMinimumInfo;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * Builds the recommended list from the cached entries in recommend_<type>.json. Each entry is
 * expanded to a full Manga before it reaches the cursor.
 */
final class RecommendMangaTask implements Ha.u2cb {

    private final MangaListRepository repository;
    private final int type;

    RecommendMangaTask(MangaListRepository mangaListRepository, int type) {
        repository = mangaListRepository;
        this.type = type;
    }

    @Override
    public void ॱ(Object obj) {
        MangaListRepository repository = this.repository;
        int type = this.type;
        Hd subscriber = (Hd) obj;

        synchronized (repository.recommendLock) {
            String recommendCacheName = MangaListRepository.recommendCacheName(type);
            try {
                // 3600000 is one hour in milliseconds. On a miss, DiscoveryMangaTask rewrites this
                // file and it is read again. All of this runs under recommendLock, so only one
                // caller refills at a time.
                List allExpirable = repository.readCachedMangaList(recommendCacheName, 3600000L);
                if (allExpirable == null) {
                    Jf jf = Jf.ॱ(Ha.ˎ(new DiscoveryMangaTask(repository, type)));
                    jf.ˎ(jf.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ));
                    allExpirable = repository.readCachedMangaList(recommendCacheName, 3600000L);
                }
                ArrayList arrayList = new ArrayList();
                Iterator mc = allExpirable.iterator();
                while (mc.hasNext()) {
                    // One getManga lookup is made per cached entry, in cache order, and the cursor
                    // rows keep that order.
                    Jf jf = Jf.ॱ(RepositoryManager.getInstance().getMangaRepository()
                            .getManga(false, ((MangaMinimumInfo) mc.next()).getMangaId()));
                    arrayList.add(jf.ˎ(jf.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ)));
                }
                subscriber.ˎ(MangaListRepository.toMangaMatrixCursor(arrayList));
                subscriber.ˊ();
                return;
            } catch (JSONException e) {
                subscriber.ˏ(e);
                subscriber.ˊ();
            }
        }
    }
}
