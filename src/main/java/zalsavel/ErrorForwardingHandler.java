/*
 * Stateless shared RxJava error callback: every Throwable it receives goes to
 * FavoritesSyncHelper.onSyncError, so subscribers reuse one instance.
 */
package zalsavel;

import rx.functions.Action1;

final class ErrorForwardingHandler implements Action1<Throwable> {
    private static final ErrorForwardingHandler INSTANCE = new ErrorForwardingHandler();

    public static ErrorForwardingHandler getInstance() {
        return INSTANCE;
    }

    private ErrorForwardingHandler() {
    }

    @Override
    public void call(Throwable t) {
        FavoritesSyncHelper.onSyncError(t);
    }
}
