/*
 * Binds cursor rows to manga rows in a sectioned RecyclerView list, leaving only the mapping from
 * a row to an item to subclasses. The ListCursorReader made by createMapper is created lazily. It
 * is set up again for each new cursor, whichever of swapCursor or readItem sees that cursor first.
 * bindItem then reads one item per row and pushes its texts, thumbnail key, checked state and
 * click listener into a MangaListItem. selectionMode and selectedIds are public and read only at
 * bind time, so a change shows once the affected rows are bound again.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.screens.main.item.MangaListItem;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Sectioned one-column list of mangas read from a cursor. A subclass supplies the ListCursorReader
 * that turns a cursor row into a ListItem; each item is shown in a MangaListItem (thumbnail, name
 * and three text lines). In selection mode every row shows a check box instead of its menu button,
 * checked when the item's id is in selectedIds.
 */
public abstract class ListCursorAdapterBase extends SectionCursorAdapter {

    /**
     * One row: the manga id, its name, three text lines (any may be null) and the key its
     * thumbnail is loaded from.
     */
    public interface ListItem {
        Integer getId();

        String getName();

        String getPrimaryText();

        String getSecondaryText();

        String getTertiaryText();

        String getKey();
    }

    /**
     * Reads cursor rows: initColumns is called once per cursor before readItem.
     */
    public interface ListCursorReader {
        void initColumns(Cursor cursor);

        ListItem readItem(Cursor cursor, int position);
    }

    /**
     * Read at bind time, so rows bound before it is assigned keep the old listener until they are
     * bound again.
     */
    public ItemActionListener itemActionListener;
    public boolean selectionMode;
    /**
     * Any Collection may be assigned in place of the default HashSet. contains runs once per bound
     * row, so a list-backed collection makes each bind linear in its size.
     */
    public Collection<Integer> selectedIds = new HashSet<>();
    public ListCursorReader itemFactory;
    /**
     * The cursor whose columns itemFactory last read, compared by identity so column lookup
     * happens once per cursor rather than once per row.
     */
    private Cursor readerCursor;
    private final LayoutInflater layoutInflater;

    /**
     * A list whose ad rows follow the given row counts.
     */
    public ListCursorAdapterBase(Context context, Cursor cursor, List<SectionItem> sections, boolean selectable, boolean canAds, Collection<Integer> adPositions) throws Throwable {
        super(context, cursor, sections, 1, canAds, adPositions);
        selectionMode = selectable;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * A list whose ad rows are spaced between spacingMin and spacingMax rows (at most spacingCap).
     */
    public ListCursorAdapterBase(Context context, Cursor cursor, List<SectionItem> sections, boolean selectable, boolean canAds, int spacingMin, int spacingMax, int spacingCap) {
        super(context, cursor, sections, 1, canAds, spacingMin, spacingMax, spacingCap);
        selectionMode = selectable;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Called only while itemFactory is null, from readItem or swapCursor, whichever runs first;
     * after that the same reader serves every cursor.
     */
    protected abstract ListCursorReader createMapper();

    /**
     * Whether the section headers are shown; hidden headers take no space.
     */
    protected boolean hasStatusHeader() {
        return false;
    }

    /**
     * The item of the cursor row the cursor stands on.
     */
    public final ListItem readItem(Cursor cursor, int position) {
        if (itemFactory == null) {
            itemFactory = createMapper();
        }
        // Identity check: binding rows 0 to 49 from one cursor calls initColumns once, not fifty
        // times.
        if (readerCursor != cursor) {
            itemFactory.initColumns(cursor);
            readerCursor = cursor;
        }
        // bindItem passes cursor.getPosition(), so there the position and the cursor's current row
        // agree.
        return itemFactory.readItem(cursor, position);
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // A null cursor leaves readerCursor on the old one; the next non-null cursor, here or in
        // readItem, has its columns read.
        if (newCursor != null) {
            if (itemFactory == null) {
                itemFactory = createMapper();
            }
            // Runs even when newCursor is the current cursor, so the columns are read before
            // super.swapCursor takes the cursor.
            itemFactory.initColumns(newCursor);
            readerCursor = newCursor;
        }
        return super.swapCursor(newCursor);
    }

    @Override
    public List<SectionItem> getSections() {
        return getSections2();
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new CursorAdapterBase.HeaderHolder(layoutInflater.inflate(R.layout.item_list_header, parent, false));
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, String text) {
        CursorAdapterBase.HeaderHolder headerHolder = (CursorAdapterBase.HeaderHolder) holder;
        headerHolder.textView.setText(text);
        // Visibility is set on every bind because holders are recycled; with the default false the
        // header text is GONE.
        headerHolder.textView.setVisibility(hasStatusHeader() ? View.VISIBLE : View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        MangaListItem view = new MangaListItem(parent.getContext());
        // The view is built in code rather than inflated, so it has no layout params of its own;
        // these make each row span the list's width and size to its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(view);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Cursor cursor, int sectionIndex) {
        ListItem item = readItem(cursor, cursor.getPosition());
        // A null item returns before the view is touched, so a recycled holder keeps the previous
        // row's contents.
        if (item == null) {
            return;
        }
        MangaListItem view = ((RowHolder) holder).listItem;
        // Every setter runs on every bind, so nothing from the holder's previous row survives.
        view.setName(item.getName());
        view.setSubtitle1(item.getPrimaryText());
        view.setSubtitle2(item.getSecondaryText());
        view.setSubtitle3(item.getTertiaryText());
        view.setSelectable(selectionMode);
        // Outside selection mode the box is unchecked even when selectedIds still holds the id.
        view.setChecked(selectionMode && selectedIds.contains(item.getId()));
        view.setThumbnail(item.getKey());
        view.setData(item);
        view.setOnCustomClickListener(itemActionListener);
    }

    static final class RowHolder extends RecyclerView.ViewHolder {
        /**
         * Typed reference to itemView, which saves a cast in bindItem.
         */
        final MangaListItem listItem;

        RowHolder(MangaListItem view) {
            super(view);
            listItem = view;
        }
    }
}
