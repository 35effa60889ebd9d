package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.List;

/**
 * searchText holds the key that selects which sources to search. searchKey holds the text searched
 * within them.
 */
final class CrossSearchTask implements Ha.u2cb {
    private final CrossSearchProvider provider;
    private final String searchText;
    private final String searchKey;

    CrossSearchTask(CrossSearchProvider crossSearchProvider, String key, String query) {
        provider = crossSearchProvider;
        searchText = key;
        searchKey = query;
    }

    @Override
    public void ॱ(Object obj) {
        CrossSearchProvider provider = this.provider;
        String key = this.searchText;
        String query = this.searchKey;
        Hd subscriber = (Hd) obj;

        Jf jf = Jf.ॱ(RepositoryManager.getInstance().getSourceRepository()
                .searchSources(key));
        List<MangaSource> sources = (List<MangaSource>) jf.ˎ(jf.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ));

        // A null source list emits null and completes without searching. An empty list still
        // reaches runCrossSearch with no ids.
        if (sources == null) {
            subscriber.ˎ(null);
            subscriber.ˊ();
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
