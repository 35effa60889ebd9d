/*
 * Shared, stateless error callback that RecentFlowHandler.showRecentSnackbar attaches to its first
 * request, syncRecentMangas, and which passes the error to a warning log.
 */
package zalsavel;

import rx.functions.Action1;

final class OtherDeviceErrorHandler implements Action1<Throwable>
{
    private static final OtherDeviceErrorHandler INSTANCE = new OtherDeviceErrorHandler();

    private OtherDeviceErrorHandler()
    {
    }

    public static OtherDeviceErrorHandler getInstance()
    {
        return INSTANCE;
    }

    @Override
    public final void call(Throwable throwable)
    {
        RecentFlowHandler.logOtherDeviceRecentError(throwable);
    }
}
