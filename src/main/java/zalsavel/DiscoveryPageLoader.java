package zalsavel;

import com.zalsavel.mangarock.android.lib.viewer.MDPhotoViewerDiscoveryPage;

/**
 * Stateless job shared as a single instance. Its result is whatever emptyDecoder returns.
 */
public final class DiscoveryPageLoader implements JobPool.Job {
    private static final DiscoveryPageLoader INSTANCE;

    static {
        INSTANCE = new DiscoveryPageLoader();
    }

    private DiscoveryPageLoader() {
    }

    public static DiscoveryPageLoader getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object call(JobPool.JobContext jobContext) {
        return MDPhotoViewerDiscoveryPage.emptyDecoder();
    }
}
