/*
 * Source row of the list, view type 2. sourceId keys every adapter lookup and selection. The
 * adapters enable the row when it is bound only if status is ENABLED.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSourceStatus;

public final class SourceItem extends SourceListItem {
    public int sourceId;
    public SourceGroup group;

    public MangaSourceStatus status;
    public boolean enabled;
    public String name;
    private String description;

    public SourceItem(int sourceId, String name, String description, MangaSourceStatus status, boolean enabled) {
        super();
        this.sourceId = sourceId;
        this.name = name;
        this.description = description;
        this.status = status;
        this.enabled = enabled;
    }
}
