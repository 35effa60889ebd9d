/*
 * A mutable value object for one list section: how many cursor rows follow its header, the header
 * text, an optional title and, for custom sections, a view type and an attached object.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Manga;

/**
 * One section for SectionHeaderCursorAdapter: itemCount rows follow its header, and custom sections use
 * viewType as their view type.
 */
public final class SectionItem {
    public int itemCount;
    public String text;
    public String title;
    public int viewType;
    public boolean custom;
    //this to hold the custom data
    public Object manga;

    public SectionItem(int itemCount, String text) {
        this.itemCount = itemCount;
        this.text = text;
        this.viewType = -1;
        // viewType -1 is the adapter's header type, so a section built this way renders as an
        // ordinary header.
        this.custom = false;
    }
    public SectionItem(int itemCount, String text,int customType){
        this.itemCount = itemCount;
        this.text = text;
        this.viewType  = customType;
        this.custom = false;
    }
    public SectionItem() {
        super();
    }

    //constructor for a custom section holding a manga
    public SectionItem(boolean custom,int viewType,Manga manga){
        // The section is marked custom whatever the first argument says, and itemCount stays 0, so
        // in the adapter index it takes only its own row.
        this.custom = true;
        this.viewType = viewType;
        this.manga = manga;
    }

    @Override
    public final String toString() {
        // A title, when set, wins over text, so toString can give a different label from the text
        // bindHeader shows.
        if(this.title == null)
            return this.text;
        return this.title;
    }
}
