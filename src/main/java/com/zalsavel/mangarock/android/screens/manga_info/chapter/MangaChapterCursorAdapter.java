/*
 * Turns a chapter cursor into list rows, either plain rows or selectable rows with a checkbox and
 * a flag. `changeCursor` and, lazily, `bindView` resolve the "_id", "title" and "read" column
 * indices. `newView` stores a holder in each view's tag, and `bindView` reads the current row into
 * a `ChapterItem`. From that item it sets the title, a new-chapter marker and the read state.
 * Selectable rows also reflect the shared selection state, `selectedIds` and range mode with its
 * anchor position. `setRangeSelecting` switches that mode and redraws all rows.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.ads.R;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import zalsavel.TagLogger;

/**
 * Chapter Adapter
 */
@Deprecated
public final class MangaChapterCursorAdapter extends CursorAdapter {
    private static final TagLogger logger = TagLogger.builder().tag("MANGAINFO").build();
    LayoutInflater inflater;
    /**
     * Column positions are kept here so they are not looked up again for every row.
     */
    ColumnIndices columnIndices;
    /**
     * Held by reference; rows are marked new only if this is non-null and `showNewIndicator` is
     * set.
     */
    Collection<Integer> newChapterIds;
    /**
     * A cursor position, compared against each row's position; it becomes -1 when range mode is
     * turned off.
     */
    int rangeAnchor;
    /**
     * Public and starting empty, so callers change the checked ids directly; rows read it only
     * outside range mode.
     */
    public Set<Integer> selectedIds;
    boolean rangeSelecting; // current state of selection methode
    /**
     * Fixed at construction; it picks the row layout and holder type in `newView`.
     */
    boolean selectable;
    boolean showNewIndicator;

    public MangaChapterCursorAdapter(Context context, Cursor c, Collection<Integer> newChapterIds, boolean selectable, boolean showNewIndicator) {
        // The `false` flag turns off the adapter's automatic requery.
        super(context, c, false);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectable = selectable;
        this.showNewIndicator = showNewIndicator;
        this.newChapterIds = newChapterIds;
        this.columnIndices = new ColumnIndices();
        this.selectedIds = new HashSet<>();
    }

    @Override
    public final void changeCursor(Cursor cursor) {
        // The base call closes the old cursor, and then the column indices are refreshed for the
        // new one; a null cursor keeps the old indices.
        super.changeCursor(cursor);

        logger.debug("change cursor close = %s", cursor != null && cursor.isClosed());
        if (cursor != null) {
            this.columnIndices.resolveColumns(cursor);
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The holder goes into the view's tag so `bindView` can reach the row's views without
        // looking them up again.
        if (selectable) {
            View view = inflater.inflate(R.layout.item_chapter_selectable, parent, false);
            SelectableHolder holder = new SelectableHolder(view);
            view.setTag(holder);
            return view;
        } else {
            View view = inflater.inflate(R.layout.item_chapter, parent, false);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            return view;
        }
    }

    @Override
    public final void bindView(final View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();

        ColumnIndices indices = this.columnIndices;
        ChapterItem item;
        if (cursor == null) {
            item = null;
        } else {
            // An index of -1 means not resolved yet, so columns are resolved on the first bind.
            // `getColumnIndex` also returns -1 for a missing "_id" column, and then this retries
            // on every bind.
            if (indices.idColumn < 0)
                indices.resolveColumns(cursor);

            item = new ChapterItem();
            item.id = cursor.getInt(indices.idColumn);
            item.title = cursor.getString(indices.titleColumn);
            // A read value of 1 counts as read; 0 or any other value counts as unread.
            item.isRead = cursor.getInt(indices.readColumn) == 1;
        }
        logger.debug("position = %s, equal to %s = %s", cursor.getPosition(), rangeAnchor, cursor.getPosition(), rangeAnchor);

        holder.item = item;

        // title
        holder.mTxtTitle.setText(item.title);

        // is new chapter
        boolean isNewChapter = showNewIndicator && newChapterIds != null && newChapterIds.contains(item.id);
        // `INVISIBLE` rather than `GONE` keeps the marker's space, so titles stay aligned whether
        // or not a row is new.
        holder.mViewNewIndicator.setVisibility(isNewChapter ? View.VISIBLE : View.INVISIBLE);

        // is read
        boolean isRead = item.isRead;
        // The activated state lets the title's styling tell read chapters from unread ones.
        holder.mTxtTitle.setActivated(isRead);

        // Plain rows stop here; the checkbox, flag and highlight exist only on selectable holders.
        if (!selectable || !(holder instanceof SelectableHolder)) {
            return;
        }

        SelectableHolder selectableHolder = (SelectableHolder) holder;

        // checkboxes are shown only outside range selection; the range anchor row is flagged and highlighted
        boolean showCheckbox = !rangeSelecting;
        selectableHolder.mCheckBox.setVisibility(showCheckbox ? View.VISIBLE : View.INVISIBLE);

        // Exactly one row is flagged, and only in range mode. For example, with an anchor of 4,
        // only the row at cursor position 4 gets the flag and the highlight background.
        boolean showFlag = rangeSelecting && rangeAnchor == cursor.getPosition();
        selectableHolder.mFlag.setVisibility(showFlag ? View.VISIBLE : View.INVISIBLE);
        selectableHolder.itemView.setBackgroundResource(showFlag ? R.color.selected_row_background : android.R.color.transparent);

        // In range mode the checkbox is hidden, so its checked state is refreshed only when it is
        // shown.
        if (!rangeSelecting) {
            boolean isChecked = selectedIds.contains(item.id);
            selectableHolder.mCheckBox.setChecked(isChecked);
        }
    }

    public final void setRangeSelecting(boolean rangeSelecting) {
        this.rangeSelecting = rangeSelecting;
        // The anchor is reset only when the mode is turned off, so turning it on keeps any anchor
        // already set.
        if (!rangeSelecting) this.rangeAnchor = -1;
        logger.debug("setRangeSelecting: %s", rangeSelecting);
        // Rebinding the visible rows applies the new checkbox and flag visibility at once.
        this.notifyDataSetChanged();
    }

    /**
     * Holds the values read from one cursor row; `toString` returns the title.
     */
    public static final class ChapterItem {
        Integer id;
        String title;
        boolean isRead;

        @Override
        public final String toString() {
            return this.title;
        }
    }

    /**
     * Every index starts at -1, which means not yet resolved.
     */
    protected static final class ColumnIndices {
        int idColumn = -1;
        int titleColumn = -1;
        int readColumn = -1;

        public final void resolveColumns(Cursor cursor) {
            if (cursor == null) return;

            this.idColumn = cursor.getColumnIndex("_id");
            this.titleColumn = cursor.getColumnIndex("title");
            this.readColumn = cursor.getColumnIndex("read");
        }
    }

    public static class ViewHolder {
        View itemView;
        Object item;

        @Bind(R.id.new_indicator)
        View mViewNewIndicator;

        @Bind(R.id.txtTitle)
        TextView mTxtTitle;

        /**
         * Leaves all fields unbound; subclasses use it to bind the views themselves.
         */
        ViewHolder() {
        }

        public ViewHolder(View v) {
            this.itemView = v;
            ButterKnife.bind(this, v);
        }
    }

    public static class SelectableHolder extends ViewHolder {
        @Bind(R.id.checkbox)
        CheckBox mCheckBox;

        @Bind(R.id.flag)
        View mFlag;

        public SelectableHolder(View v) {
            // The no-argument super constructor is used so that `ButterKnife.bind` runs once. That
            // one call binds both the inherited fields and the checkbox and flag.
            super();
            this.itemView = v;
            ButterKnife.bind(this, v);
        }
    }
}
