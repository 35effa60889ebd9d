/*
 * Shared Rx callback that hands each emitted Boolean to AppConfigRefresher.onConfigLoaded; the
 * single stateless instance comes from getInstance.
 */
package zalsavel;

import rx.functions.Action1;

final class AppConfigUpdateHandler
        implements Action1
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
    public final void call(Object paramObject)
    {
        // Any value other than a Boolean fails at this cast with ClassCastException.
        AppConfigRefresher.onConfigLoaded((Boolean)paramObject);
    }
}
