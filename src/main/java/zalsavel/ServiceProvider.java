/*
 * Lazily creates and caches one PrimaryStore built from the Application and one JobPool, each on
 * first request.
 */
package zalsavel;

import android.app.Application;

public final class ServiceProvider {

    private Application application;

    private PrimaryStore primaryStore;

    private JobPool secondaryStore;

    private Object lock = new Object();

    public ServiceProvider(Application application) {
        this.application = application;
    }

    public final PrimaryStore getPrimaryStore() {
        // The two getters lock on different monitors, the lock object here and the instance
        // itself, so they do not block each other. Each still creates its store at most once.
        synchronized (lock) {
            if (primaryStore == null) {
                primaryStore = new PrimaryStore(application);
            }
            return primaryStore;
        }
    }

    public final synchronized JobPool getSecondaryStore() {
        if (secondaryStore == null) {
            secondaryStore = new JobPool();
        }
        return secondaryStore;
    }
}
