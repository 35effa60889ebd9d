package zalsavel;

final class AppConfigErrorHandler
        implements Callback
{
    private static final AppConfigErrorHandler INSTANCE = new AppConfigErrorHandler();

    private AppConfigErrorHandler()
    {
    }

    public static AppConfigErrorHandler getInstance()
    {
        return INSTANCE;
    }

    @Override
    public final void accept(Object paramObject)
    {
        AppConfig2.onConfigError((Throwable)paramObject);
    }
}
