/*
 * Finds a single announcement by id. It runs FetchAnnouncementsAction without force, blocking on
 * the calling thread, then scans the returned list and emits the first item whose id equals the
 * requested one. An unknown id ends in onError with IllegalArgumentException.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Announcement;

import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class FindAnnouncementByIdAction implements Observable.OnSubscribe {

    private final AnnouncementManager manager;
    private final String announcementId;

    FindAnnouncementByIdAction(AnnouncementManager manager, String announcementId) {
        this.manager = manager;
        this.announcementId = announcementId;
    }

    @Override
    public void call(Object o) {
        AnnouncementManager manager = this.manager;
        String announcementId = this.announcementId;
        Subscriber subscriber = (Subscriber) o;

        // Block until the single announcement list is emitted
        BlockingObservable blocking = BlockingObservable.from(Observable.create(new FetchAnnouncementsAction(manager, false)));
        // Because force is false, the one-hour refresh rules of FetchAnnouncementsAction apply
        // here. If that fetch errors, first() throws from call() itself, since this method has no
        // catch.
        List<Announcement> items = (List<Announcement>) blocking.first();
        Announcement item = null;
        for (Announcement temp : items) {
            // The comparison calls equals on each item's id, so only the first of any duplicate
            // ids is returned.
            if (temp.getId().equals(announcementId)) {
                item = temp;
                break;
            }
        }

        if (item != null) {

            subscriber.onNext(item);
            subscriber.onCompleted();
        } else {

            // An unknown id goes to onError and no value is passed.
            subscriber.onError(new IllegalArgumentException("Not found id"));
        }
    }
}
