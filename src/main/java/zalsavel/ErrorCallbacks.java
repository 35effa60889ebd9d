/*
 * A single shared Action1 that logs any Throwable it receives to PhotoViewer.log with a fixed
 * message.
 */
package zalsavel;

import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

import rx.functions.Action1;

/**
 * Stateless error handler of the viewer's lookups, shared as a single instance: the error is
 * logged and the viewer goes on without the value.
 */
public final class ErrorCallbacks implements Action1<Throwable> {
    /**
     * It holds no state, so create always returns this same instance.
     */
    private static final ErrorCallbacks INSTANCE = new ErrorCallbacks();

    private ErrorCallbacks() {
    }

    public static ErrorCallbacks create() {
        return INSTANCE;
    }

    @Override
    public void call(Throwable error) {
        PhotoViewer.log.error(error, "Viewer lookup failed");
    }
}
