/*
 * Stateless error callback, shared as a single instance, that passes reader preparation failures
 * to ReaderLauncher.logPrepareError.
 */
package zalsavel;

import rx.functions.Action1;

final class ReaderErrorHandler implements Action1 {

    private static final ReaderErrorHandler INSTANCE = new ReaderErrorHandler();

    private ReaderErrorHandler() {
    }

    public static ReaderErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object error) {
        ReaderLauncher.logPrepareError((Throwable) error);
    }
}
