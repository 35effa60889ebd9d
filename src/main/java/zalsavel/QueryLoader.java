package zalsavel;

final class QueryLoader implements Ha.u2cb {

    private final MangaRepositoryImpl repository;
    private final String query;

    @Override
    public final void ॱ(Object target) {
        final Hd subscriber = (Hd)target;
        MangaRepositoryImpl _this = repository;
        String query = this.query;
        subscriber.ˎ(_this.database.queryByTitle(query));
        subscriber.ˊ();
    }

    QueryLoader(MangaRepositoryImpl repository, String query) {
        this.repository = repository;
        this.query = query;
    }
}
