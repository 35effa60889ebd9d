/*
 * Source-list entry that holds only text; SourceViewHolderFactory maps it to view type 3.
 */
package zalsavel;

public final class ExplainItem extends SourceListItem {
    public String text;

    public ExplainItem(String text) {
        super();
        this.text = text;
    }
}
