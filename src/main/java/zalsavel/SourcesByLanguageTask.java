package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SourcesByLanguageTask implements Ha.u2cb {
    private final MangaSourceRepository repository;


    SourcesByLanguageTask(MangaSourceRepository mangaSourceRepository) {
        repository = mangaSourceRepository;
    }

    @Override
    public void ॱ(Object obj) {
        MangaSourceRepository repository = this.repository;
        Hd subscriber = (Hd) obj;

        Jf jf = Jf.ॱ(Ha.ˎ(new SourceListLoader(repository)));
        List<MangaSource> allSources = (List<MangaSource>) jf.ˎ(jf.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ));
        // Groups sources by language. Each list stays sorted by source name as sources arrive,
        // using the case-sensitive String.compareTo.
        Map arrayMap = new ufb1d<>();
        for (MangaSource mangaSource : allSources) {
            if (!arrayMap.containsKey(mangaSource.getLanguage())) {
                List arrayList = new ArrayList();
                arrayList.add(mangaSource);
                arrayMap.put(mangaSource.getLanguage(), arrayList);
            } else {
                // insert keeping each language list sorted by source name
                List list = (List) arrayMap.get(mangaSource.getLanguage());
                // Walks back past names greater than or equal to the new one, then inserts after
                // the last smaller name. Inserting B into [A, C]: C is passed, A stops the walk,
                // and B lands at index 1. An equal name goes in front of the existing ones.
                int size = list.size() - 1;
                while (size >= 0 && ((MangaSource) list.get(size)).getSourceName().compareTo(mangaSource.getSourceName()) >= 0) {
                    size--;
                }
                list.add(size + 1, mangaSource);
            }
        }

        subscriber.ˎ(arrayMap);
        subscriber.ˊ();
    }
}
