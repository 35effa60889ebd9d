/*
 * Contract for refreshing remote configuration: restrict mode, ad settings and wheel settings
 * return Boolean Observables, while image pre-download and its scheduling return nothing.
 */
package zalsavel;

import rx.Observable;

public interface ConfigRepository {

    public abstract Observable<Boolean> checkRestrictMode();

    public abstract Observable<Boolean> refreshAdConfig(boolean force);

    public abstract Observable<Boolean> refreshWheelSettings(boolean force);

    public abstract void preDownloadImages();

    public abstract void schedulePreDownload();
}
