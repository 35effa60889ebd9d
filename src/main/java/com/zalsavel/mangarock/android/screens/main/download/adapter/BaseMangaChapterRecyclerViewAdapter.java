/*
 * Shows a cursor of chapters as a sectioned RecyclerView list, with header rows and chapter rows
 * whose layout depends on the selectable flag. A CursorMapper from the subclass's createMapper
 * turns each cursor row into a ChapterItem. The constructor and swapCursor hand every non-null
 * cursor to the mapper before rows are bound. bindItem then sets the title, the new-chapter marker
 * from newChapters and the activated state from the item's selected flag. In selectable rows it
 * also sets the checkbox, the flag and the highlighted background from selectionMode and
 * activePosition.
 */
package com.zalsavel.mangarock.android.screens.main.download.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.ads.R;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import zalsavel.ChapterItemClickListener;
import zalsavel.MangaChapterRecyclerAdapter;
import zalsavel.SectionHeaderCursorAdapter;
import zalsavel.SectionItem;

public abstract class BaseMangaChapterRecyclerViewAdapter<T> extends SectionHeaderCursorAdapter<RecyclerView.ViewHolder> {
    /**
     * Decides in createItemViewHolder whether rows use the selectable layout with a checkbox and a
     * flag, or the plain chapter layout.
     */
    public boolean selectable;
    /**
     * While true, selectable rows hide their checkbox, and the row at activePosition shows its
     * flag and the highlighted background.
     */
    public boolean selectionMode;
    public ChapterListener listener;
    private LayoutInflater inflater;
    /**
     * Turns cursor rows into ChapterItems; it must have received the current cursor through
     * setCursor before bindItem calls toItem.
     */
    public CursorMapper<T> mapper;
    /**
     * Data values of the chapters to mark as new. When null, no row shows the marker, and it is
     * read only while showNewIndicator is true.
     */
    private Collection<T> newChapters;
    public boolean showNewIndicator;
    /**
     * Cursor position of the highlighted row, compared with cursor.getPosition() in bindItem.
     */
    public int activePosition;
    /**
     * Starts as an empty HashSet, so each data value is held at most once.
     */
    public Collection<T> selectedItems;

    public interface ChapterListener<T> {
    }

    public static final class ChapterItem<T> {
        public String title;
        public T data;
        public boolean selected;
    }

    public interface CursorMapper<T> {
        void setCursor(Cursor cursor);

        ChapterItem<T> toItem(Cursor cursor);
    }

    public BaseMangaChapterRecyclerViewAdapter(Context context,Cursor cursor, boolean selectable,boolean isShowNewIndicator) {
        this(context,cursor, null, selectable,isShowNewIndicator);
    }

    private BaseMangaChapterRecyclerViewAdapter(Context context,Cursor cursor, List<SectionItem> sections, boolean selectable,boolean isShowNewIndicator) {
        super(context,cursor, null);
        this.selectable = selectable;
        showNewIndicator=isShowNewIndicator;
        // The subclass's mapper is cast to CursorMapper of T and created before any cursor is
        // handed over, so the null check below can already use it.
        mapper = (CursorMapper<T>) createMapper();
        inflater= LayoutInflater.from(context);
        if (cursor != null) {
            mapper.setCursor(cursor);
        }
        selectedItems = new HashSet<T>();
    }

    protected abstract MangaChapterRecyclerAdapter.MangaChapterCursorMapper createMapper();

    @Override
    public final Cursor swapCursor(Cursor cursor) {
        // The mapper receives the new cursor before the base swaps it in, so later bindItem calls
        // read rows with mapper state that matches that cursor. A null cursor leaves the mapper on
        // its previous one.
        if (cursor != null) {
            mapper.setCursor(cursor);
        }

        return super.swapCursor(cursor);
    }

    @Override
    public final RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new HeaderVH(inflater.inflate(R.layout.item_list_header, parent,false));
    }

    @Override
    public final void bindHeader(RecyclerView.ViewHolder holder, String section) {
        ((HeaderVH)holder).mTextView.setText(section);
    }

    @Override
    public final RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view;
        // The flag applies to all rows, so every item holder of this adapter gets the same layout
        // kind.
        if (selectable) {
            view = inflater.inflate(R.layout.item_chapter_selectable, parent,false);
            return new SelectableVH(view, this);
        }
        else {
            view = inflater.inflate(R.layout.item_chapter, parent, false);
            return new ItemVH<T>(view, this);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void bindItem(RecyclerView.ViewHolder viewHolder, Cursor cursor, int position) {
        ItemVH item = (ItemVH) viewHolder;
        ChapterItem<T> ci = mapper.toItem(cursor);
        // The mapped item and, below, the cursor position are kept on the holder, so code that
        // holds the holder can reach the row's data.
        item.item = ci;
        item.mTxtTitle.setText(ci.title);
        boolean select = false;
        if(showNewIndicator){
            // The marker shows only when showNewIndicator is on and newChapters contains the row's
            // data. Otherwise it is set INVISIBLE, which keeps its space in the layout.
            select = newChapters != null && newChapters.contains(ci.data);
        }

        item.mViewNewIndicator.setVisibility(select ? View.VISIBLE : View.INVISIBLE);
        // The activated state follows the item's selected flag, so a state-based drawable on the
        // title can render selected rows differently.
        item.mTxtTitle.setActivated(ci.selected);
        // The cursor position is stored here, the same value that is compared with activePosition
        // below.
        item.position = cursor.getPosition();
        if (selectable && viewHolder instanceof SelectableVH) {
            SelectableVH holder = (SelectableVH) item;
            // Checkbox visibility is the reverse of selectionMode: the checkbox is shown when the
            // mode is off and hidden while it is on.
            holder.mCheckBox.setVisibility(!selectionMode ? View.VISIBLE : View.INVISIBLE);
            // the row at activePosition is highlighted while in selection mode
            boolean active = selectionMode && cursor.getPosition() == activePosition;
            // For example, with selectionMode on and activePosition 3, the row at cursor position
            // 3 shows the flag and the selected_row_background colour, while row 4 gets an
            // invisible flag and a transparent background. Both are reset on every bind, so a
            // recycled holder keeps no earlier highlight.
            holder.mFlag.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
            holder.rootView.setBackgroundResource(active? R.color.selected_row_background : android.R.color.transparent);
        }
    }

    static class HeaderVH extends RecyclerView.ViewHolder {
        @Bind(R.id.text)
        TextView mTextView;
        public HeaderVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class ItemVH<T> extends RecyclerView.ViewHolder {

        /**
         * Cursor position of the row last bound into this holder, set in bindItem.
         */
        public int position;

        /**
         * Binds the annotated views and installs one click listener per holder, built from the
         * holder and its adapter, so a click concerns whatever row the holder currently shows.
         */
        public ItemVH(View itemView,BaseMangaChapterRecyclerViewAdapter adapter) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(ChapterItemClickListener.of(this,adapter));
        }
        @Bind(R.id.txtTitle)
        TextView mTxtTitle;
        @Bind(R.id.new_indicator)
        View mViewNewIndicator;

        /**
         * Mapped row last bound into this holder, set in bindItem.
         */
        public ChapterItem<T> item;
    }

    static class SelectableVH extends ItemVH {
        @Bind(R.id.checkbox)
        CheckBox mCheckBox;
        @Bind(R.id.flag)
        View mFlag;
        View rootView;

        public SelectableVH(View itemView,BaseMangaChapterRecyclerViewAdapter adapter) {
            super(itemView,adapter);
            ButterKnife.bind(this, itemView);
            // Kept so bindItem can set the highlight background on the whole row.
            rootView = itemView;

        }

    }
}
