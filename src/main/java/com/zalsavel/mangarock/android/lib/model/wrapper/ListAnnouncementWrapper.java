package com.zalsavel.mangarock.android.lib.model.wrapper;

import com.zalsavel.mangarock.android.lib.model.Announcement;

import java.util.List;

/**
 * Answer of the announcement call: the announcements and the server time to ask from next.
 * noUpdated marks code 105 (nothing new), invalid a failed or malformed answer.
 */
public class ListAnnouncementWrapper {
    public long lastUpdate;
    public List<Announcement> announcements;
    public boolean noUpdated;
    public boolean invalid;
}
