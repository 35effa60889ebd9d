/*
 * Sets one announcement's read flag and saves it into the announcement cache while holding the
 * manager's announcement lock. It blocks on FindAnnouncementByIdAction to get the current item,
 * and emits false when the flag already matches. Otherwise it replaces the matching entry in the
 * cached list, or inserts the item first when it is absent. It then saves the whole list and emits
 * true.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Announcement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class SetAnnouncementReadTask implements Observable.OnSubscribe {

    private final AnnouncementManager store;
    private final String announcementId;

    private final boolean read;

    SetAnnouncementReadTask(AnnouncementManager store, String announcementId, boolean read) {
        this.store = store;
        this.announcementId = announcementId;
        this.read = read;
        return;
    }

    @Override
    public final void call(Object subscriber) {
        Object lock = this.store.announcementLock;
        synchronized (lock) {
            // Blocks until the announcement with the given id has been looked up
            BlockingObservable awaiter = BlockingObservable.from(Observable.create(new FindAnnouncementByIdAction(this.store, this.announcementId)));
            Announcement announcement = (Announcement) awaiter.first();
            // When the state already matches, nothing is written; for example, marking an
            // already-read announcement as read emits false.
            if (announcement.isRead() == this.read) {
                ((Subscriber) subscriber).onNext(Boolean.valueOf(false));
                ((Subscriber) subscriber).onCompleted();
                return;
            } else {
                try {
                    announcement.setIsRead(this.read);
                    // The list is read again from the cache rather than taken from the lookup, so
                    // the save writes every other cached announcement back unchanged.
                    List announcements = AnnouncementManager.readAnnouncementCache();
                    boolean replaced = false;
                    // A null cache becomes an empty list, so the first write stores a one-item
                    // list.
                    if (announcements != null) {
                        for (int index = 0; index < announcements.size(); index++) {
                            if (((Announcement) announcements.get(index)).getId().equals(announcement.getId())) {
                                replaced = true;
                                announcements.set(index, announcement);
                                break;
                            }
                        }
                    } else {
                        announcements = new ArrayList<>();
                    }
                    if (!replaced) {
                        // An id not found in the cache goes to index 0, so a cache [a, b] without
                        // item x becomes [x, a, b].
                        announcements.add(0, announcement);
                    }
                    this.store.saveAnnouncements(announcements);
                    ((Subscriber) subscriber).onNext(Boolean.valueOf(true));
                    ((Subscriber) subscriber).onCompleted();
                } catch (JSONException e) {
                    ((Subscriber) subscriber).onError(e);
                }
                return;
            }
        }
    }
}
