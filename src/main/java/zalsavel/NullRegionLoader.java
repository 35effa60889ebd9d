/*
 * Shared stateless job whose result is null, returned through AdPhoto.noRegionDecoder. AdPhoto
 * returns it so ad pages get no region decoder.
 */
package zalsavel;

final class NullRegionLoader implements JobPool.Job {
    private static final NullRegionLoader INSTANCE;

    static {
        INSTANCE = new NullRegionLoader();
    }

    private NullRegionLoader() {
    }

    public static NullRegionLoader getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object call(JobPool.JobContext jobContext) {
        return AdPhoto.noRegionDecoder();
    }
}
