package zalsavel;

final class FavoriteQuery implements Ha.u2cb {

    private final MangaRepositoryImpl repository;
    private final int sourceId;
    private final boolean flag;
    private final String text;

    @Override
    public final void ॱ(Object target) {
        final Hd subscriber = (Hd)target;
        MangaRepositoryImpl _this = repository;
        int sourceId = this.sourceId;
        boolean flag = this.flag;
        String sortByColumn = this.text;
        subscriber.ˎ(_this.database.queryMangaPage(sourceId, flag, sortByColumn));
        subscriber.ˊ();
    }

    FavoriteQuery(MangaRepositoryImpl repository, int sourceId, boolean flag, String text) {
        this.repository = repository;
        this.sourceId = sourceId;
        this.flag = flag;
        this.text = text;
    }
}
