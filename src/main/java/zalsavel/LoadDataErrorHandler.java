package zalsavel;

/**
 * Stateless shared error callback. It logs at error level, unlike the warning-level handlers.
 */
final class LoadDataErrorHandler implements Callback<Throwable>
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
    public final void accept(Throwable throwable)
    {
        RecentFlowHandler.logLoadDataError(throwable);
    }
}
