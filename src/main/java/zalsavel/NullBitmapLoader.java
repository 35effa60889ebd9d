/*
 * Shared stateless job whose result is null, returned through AdPhoto.noBitmap. AdPhoto returns it
 * so ad pages decode no bitmap.
 */
package zalsavel;

final class NullBitmapLoader implements JobPool.Job {
    private static final NullBitmapLoader INSTANCE;

    static {
        INSTANCE = new NullBitmapLoader();
    }

    private NullBitmapLoader() {
    }

    public static NullBitmapLoader getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object call(JobPool.JobContext jobContext) {
        return AdPhoto.noBitmap();
    }
}
