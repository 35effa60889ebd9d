/*
 * Shared stateless Rx callback that casts the emitted value to Throwable and passes it to
 * MangaDialogs.logLicenceError.
 */
package zalsavel;

import rx.functions.Action1;

final class SyncErrorCallback implements Action1 {

    public static SyncErrorCallback getInstance() {
        return INSTANCE;
    }

    private static final SyncErrorCallback INSTANCE = new SyncErrorCallback();

    private SyncErrorCallback() {
    }

    @Override
    public final void call(Object object) {
        MangaDialogs.logLicenceError((Throwable)object);
    }
}
