/*
 * Stateless singleton error callback for ReportUtils.submitCrawledPages. It casts the received
 * value to Throwable and passes it to ReportUtils.logSubmitFailure.
 */
package zalsavel;

import rx.functions.Action1;

final class CrawledPagesErrorHandler implements Action1 {
    private static final CrawledPagesErrorHandler INSTANCE = new CrawledPagesErrorHandler();

    private CrawledPagesErrorHandler() {
    }

    public static CrawledPagesErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(final Object obj) {
        ReportUtils.logSubmitFailure((Throwable) obj);
    }
}
