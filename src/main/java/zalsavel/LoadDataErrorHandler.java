/*
 * Shared, stateless error callback for the per-manga getRecentManga lookup in
 * RecentFlowHandler.showResumeDialog, which forwards the error to an error-level log.
 */
package zalsavel;

import rx.functions.Action1;

final class LoadDataErrorHandler implements Action1<Throwable>
{
    private static final LoadDataErrorHandler INSTANCE = new LoadDataErrorHandler();

    private LoadDataErrorHandler()
    {
    }

    public static LoadDataErrorHandler getInstance()
    {
        return INSTANCE;
    }

    @Override
    public final void call(Throwable throwable)
    {
        RecentFlowHandler.logLoadDataError(throwable);
    }
}
