package zalsavel;

/**
 * Fetches the crawl script for one source through sourceRepository.api. Exceptions go to ˏ without
 * a ˊ call.
 */
final class CrawlScriptTask implements Ha.u2cb {

    private final MangaSourceRepository sourceRepository;
    private final int sourceId;

    @Override
    public void ॱ(final Object obj) {
        MangaSourceRepository sourceRepository = this.sourceRepository;
        int sourceId = this.sourceId;
        final Hd subscriber = (Hd) obj;
        try {
            subscriber.ˎ(sourceRepository.api.getCrawlScript(sourceId));
            subscriber.ˊ();
        } catch (Exception e) {
            subscriber.ˏ(e);
        }
    }

    CrawlScriptTask(MangaSourceRepository sourceRepository, int sourceId) {
        this.sourceRepository = sourceRepository;
        this.sourceId = sourceId;
    }
}
