/*
 * Runnable that passes one finished ad to its load task's complete method when run.
 */
package zalsavel;

/**
 * Finishes an ad load task on the main thread: posted by a task that completed elsewhere.
 */
final class MainThreadPoster implements Runnable {

    private final NativeAdHandler.AdLoadTask task;
    private final CachedAd ad;

    MainThreadPoster(NativeAdHandler.AdLoadTask task, CachedAd ad) {
        this.task = task;
        this.ad = ad;
    }

    @Override
    public final void run() {
        // The ad goes to complete exactly as it was given to the constructor.
        task.complete(ad);
    }
}
