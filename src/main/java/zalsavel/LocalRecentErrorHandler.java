/*
 * Shared, stateless error callback that RecentFlowHandler.showRecentSnackbar attaches to its
 * second request, fetchRecentMangas, and which forwards the error to a warning log.
 */
package zalsavel;

import rx.functions.Action1;

final class LocalRecentErrorHandler implements Action1<Throwable>
{
    private static final LocalRecentErrorHandler INSTANCE = new LocalRecentErrorHandler();

    private LocalRecentErrorHandler()
    {
    }

    public static LocalRecentErrorHandler getInstance()
    {
        return INSTANCE;
    }

    @Override
    public final void call(Throwable throwable)
    {
        RecentFlowHandler.logLocalRecentError(throwable);
    }
}
