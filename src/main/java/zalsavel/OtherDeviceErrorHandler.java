package zalsavel;

/**
 * Stateless shared error callback. It only logs a warning through RecentFlowHandler, so nothing is
 * shown to the user.
 */
final class OtherDeviceErrorHandler implements Callback<Throwable>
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
    public final void accept(Throwable throwable)
    {
        RecentFlowHandler.logOtherDeviceRecentError(throwable);
    }
}
