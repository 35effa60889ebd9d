package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;

final class SourceByIdTask implements Ha.u2cb {
    private final MangaSourceRepository repository;
    private final int id;

    SourceByIdTask(MangaSourceRepository mangaSourceRepository, int id) {
        repository = mangaSourceRepository;
        this.id = id;
    }

    @Override
    public void ॱ(Object obj) {
        MangaSourceRepository repository = this.repository;
       int i = this.id;
        Hd subscriber = (Hd) obj;
        // A missing id emits null and completes. Only a source that was found gets its headers
        // attached.
        MangaSource byIdToMangaSource = (MangaSource) repository.database.findById(i, MangaSource.class);
        if (byIdToMangaSource != null) {
            repository.attachHeaders(byIdToMangaSource);
        }
        subscriber.ˎ(byIdToMangaSource);
        subscriber.ˊ();
    }
}
