/*
 * Header entry of the source list, view type 1. groupKey identifies the group in the adapters'
 * maps, and sources lists its members.
 */
package zalsavel;

import java.util.List;

public final class SourceGroup extends SourceListItem {
    /**
     * The constructor does not set this; SourceCheckboxAdapter iterates it when preselected ids
     * are given.
     */
    public List<SourceItem> sources;

    public String groupKey;
    public String title;

    public SourceGroup(String groupKey, String title) {
        super();
        this.groupKey = groupKey;
        this.title = title;
    }
}
