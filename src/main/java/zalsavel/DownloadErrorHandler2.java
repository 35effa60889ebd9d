package zalsavel;

import com.zalsavel.mangarock.android.screens.main.download.DownloadedFragment;
import rx.functions.Action1;

/**
 * A shared handler with no state. The error must be a Throwable; it is only logged and the UI is
 * not touched.
 */
final class DownloadErrorHandler2 implements Action1 {
    private static final DownloadErrorHandler2 instance = new DownloadErrorHandler2();

    public static DownloadErrorHandler2 getInstance() {
        return instance;
    }

    private DownloadErrorHandler2() {
    }

    @Override
    public final void call(Object error) {
        DownloadedFragment.logDeleteError((Throwable) error);
    }
}
