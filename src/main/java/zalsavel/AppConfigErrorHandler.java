/*
 * Shared Rx error callback that casts the received object to Throwable and passes it to
 * AppConfigRefresher.onConfigError; one stateless instance serves every subscriber.
 */
package zalsavel;

import rx.functions.Action1;

final class AppConfigErrorHandler
        implements Action1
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
    public final void call(Object paramObject)
    {
        // A value that is not a Throwable fails here with ClassCastException.
        AppConfigRefresher.onConfigError((Throwable)paramObject);
    }
}
