/*
 * Empty source-list entry that the view-type mapping sends to 0, the spacer row.
 */
package zalsavel;

public final class SpacerItem extends SourceListItem {
    public SpacerItem() {
        super();
    }
}
