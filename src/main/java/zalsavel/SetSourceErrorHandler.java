/*
 * Singleton error callback for the source selection in PostInstallV38Task.execute. It casts the
 * error to Throwable and logs it via logSourceError.
 */
package zalsavel;

import rx.functions.Action1;

final class SetSourceErrorHandler implements Action1 {
    private static final SetSourceErrorHandler INSTANCE = new SetSourceErrorHandler();

    private SetSourceErrorHandler() {
    }

    public static SetSourceErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(final Object obj) {
        PostInstallV38Task.logSourceError((Throwable) obj);
    }
}
