package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Announcement;

import java.util.List;

final class FindAnnouncementByIdAction implements Ha.u2cb {

    private final AnnouncementManager manager;
    private final String announcementId;

    FindAnnouncementByIdAction(AnnouncementManager manager, String announcementId) {
        this.manager = manager;
        this.announcementId = announcementId;
    }

    @Override
    public void ॱ(Object o) {
        AnnouncementManager manager = this.manager;
        String announcementId = this.announcementId;
        Hd subscriber = (Hd) o;

        // Block until the single announcement list is emitted
        Jf blocking = Jf.ॱ(Ha.ˎ(new FetchAnnouncementsAction(manager, false)));
        List<Announcement> items = (List<Announcement>) blocking.ˎ(blocking.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ));
        Announcement item = null;
        // The first item with a matching id wins.
        for (Announcement temp : items) {
            if (temp.getId().equals(announcementId)) {
                item = temp;
                break;
            }
        }

        if (item != null) {

            subscriber.ˎ(item);
            subscriber.ˊ();
        } else {

            // An unknown id goes to ˏ and no value is passed.
            subscriber.ˏ(new IllegalArgumentException("Not found id"));
        }
    }
}
