package zalsavel;

/**
 * Stateless shared error callback that hands the throwable to RecentFlowHandler's warning log.
 */
final class LocalRecentErrorHandler implements Callback<Throwable>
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
    public final void accept(Throwable throwable)
    {
        RecentFlowHandler.logLocalRecentError(throwable);
    }
}
