/*
 * Returns the cached announcement list and refreshes it from the API when the one-hour check
 * window has passed, when forced, or when nothing is cached. Fresh items take over local fields
 * from cached items with the same id. They are then written to the "announcement-cache" store with
 * the server's lastUpdate value, and the manager's in-memory list is reloaded. All of this runs
 * under the manager's announcementLock, so concurrent fetches run one after another.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.lib.model.Announcement;
import com.zalsavel.mangarock.android.lib.model.wrapper.ListAnnouncementWrapper;

import java.util.List;
import rx.Observable;
import rx.Subscriber;

final class FetchAnnouncementsAction implements Observable.OnSubscribe {


    private final AnnouncementManager manager;
    private final boolean force;

    FetchAnnouncementsAction(AnnouncementManager manager, boolean force) {
        this.manager = manager;
        this.force = force;
    }

    @Override
    public void call(Object o) {
        AnnouncementManager manager = this.manager;
        boolean force = this.force;
        Subscriber subscriber = (Subscriber) o;
        // The lock covers the whole check, fetch and save, so two subscribers cannot both call the
        // API or write the cache at the same time.
        synchronized (manager.announcementLock) {


            // Ask the server at most once an hour unless forced
            boolean limitTimeExpired = force || (System.currentTimeMillis() - App.getInstance().component.getPreferences().getLong("announcement-last-checked", 0L)) >= 3600000L;
            try {
                // A null cache forces a fetch even inside the hour. For example, if the last check
                // was 1,000,000 ms ago, which is less than 3,600,000, the API is called only when
                // force is set or nothing is cached.
                if (limitTimeExpired || manager.getCachedAnnouncements() == null) {

                    ListAnnouncementWrapper wrapper = manager.api
                            .getAnnouncements(App.getInstance().component.getPreferences().getLong("announcement-last-updated", 0L));
                    // When the server reports no update or an invalid response, the cache and
                    // last-updated value stay unchanged, but the check time below is still
                    // refreshed.
                    if (!wrapper.noUpdated && !wrapper.invalid) {

                        List<Announcement> currentList = manager.getCachedAnnouncements();
                        if (wrapper.announcements != null && currentList != null) {
                            // Each incoming item is matched by id against the current cache, and
                            // local fields are copied from the first match. This is a nested scan,
                            // n times m comparisons.
                            for (Announcement item : wrapper.announcements) {
                                for (Announcement existing : currentList) {
                                    if (item.getId().equals(existing.getId())) {
                                        item.mergeLocalFields(existing);
                                        break;
                                    }
                                }
                            }
                        }

                        AnnouncementManager.saveCache("announcement-cache", wrapper.announcements);
                        Prefs.putLong("announcement-last-updated", wrapper.lastUpdate);

                        // Clearing the in-memory field makes the next getCachedAnnouncements()
                        // reload from the saved cache rather than return the old list.
                        manager.cachedAnnouncements = null;
                        manager.getCachedAnnouncements();
                    }

                    // The check time is recorded only on the fetch path, so a cached read inside
                    // the hour does not push the window forward.
                    Prefs.putLong("announcement-last-checked", System.currentTimeMillis());
                }
                subscriber.onNext(manager.getCachedAnnouncements());
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        }
    }
}
