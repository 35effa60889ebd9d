/*
 * Asks the remote source whether one manga is licensed for the app's country, emits the answer as
 * a single Boolean, then completes.
 */
package zalsavel;

import java.util.Arrays;
import rx.Observable;
import rx.Subscriber;

final class CheckLicenseTask implements Observable.OnSubscribe {

    private final MangaRepositoryImpl repository;
    private final int mangaId;

    @Override
    public void call(final Object obj) {
        MangaRepositoryImpl repository = this.repository;
        int mangaId = this.mangaId;
        final Subscriber subscriber = (Subscriber) obj;
        try {
            // The id is sent as a one-element list, and the result is true only when the returned
            // collection contains that same id, so an empty reply yields false.
            subscriber.onNext(Boolean.valueOf(repository.remoteSource.checkLicense(Arrays.asList(new Integer[]{Integer.valueOf(mangaId)}), AppPreferences.getAppCountry()).contains(Integer.valueOf(mangaId))));
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    CheckLicenseTask(MangaRepositoryImpl repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }
}
