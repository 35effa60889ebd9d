/*
 * Shared, stateless error callback for the syncRecentMangas request in
 * RecentFlowHandler.showResumeDialog, which forwards the error to a warning log.
 */
package zalsavel;

import rx.functions.Action1;

final class ViewerRecentErrorHandler implements Action1<Throwable>
{
    private static final ViewerRecentErrorHandler INSTANCE = new ViewerRecentErrorHandler();

    private ViewerRecentErrorHandler()
    {
    }

    public static ViewerRecentErrorHandler getInstance()
    {
        return INSTANCE;
    }

    @Override
    public final void call(Throwable throwable)
    {
        RecentFlowHandler.logViewerRecentError(throwable);
    }
}
