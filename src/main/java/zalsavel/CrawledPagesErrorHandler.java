package zalsavel;

/**
 * Error callback for submitCrawledPages; it only logs the failure as a warning and never rethrows.
 */
final class CrawledPagesErrorHandler implements Callback {
    private static final CrawledPagesErrorHandler INSTANCE = new CrawledPagesErrorHandler();

    private CrawledPagesErrorHandler() {
    }

    public static CrawledPagesErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(final Object obj) {
        ReportUtils.logSubmitFailure((Throwable) obj);
    }
}
