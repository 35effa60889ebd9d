/*
 * Single shared Rx action that hands each error to the discovery page's static logError. An
 * argument that is not a Throwable throws ClassCastException at the cast.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.viewer.MDPhotoViewerDiscoveryPage;
import rx.functions.Action1;

public final class DiscoveryErrorHandler implements Action1 {
    private static final DiscoveryErrorHandler INSTANCE;

    static {
        INSTANCE = new DiscoveryErrorHandler();
    }

    private DiscoveryErrorHandler() {
    }

    public static DiscoveryErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object error) {
        MDPhotoViewerDiscoveryPage.logError((Throwable) error);
    }
}
