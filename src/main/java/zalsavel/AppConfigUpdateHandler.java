package zalsavel;

final class AppConfigUpdateHandler
        implements Callback
{
    private static final AppConfigUpdateHandler INSTANCE = new AppConfigUpdateHandler();

    private AppConfigUpdateHandler()
    {
    }

    public static AppConfigUpdateHandler getInstance()
    {
        return INSTANCE;
    }

    @Override
    public final void accept(Object paramObject)
    {
        AppConfig2.onConfigLoaded((Boolean)paramObject);
    }
}
