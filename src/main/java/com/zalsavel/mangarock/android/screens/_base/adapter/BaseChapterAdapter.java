/*
 * Binds chapter rows from a cursor into a sectioned recycler list, while SectionCursorAdapter
 * handles header, ad and footer rows. A subclass supplies a CursorMapper that turns each cursor
 * row into an ItemInfo and a key. In selection mode a click toggles a key in selectedItems. During
 * range selection it takes two clicks, and the rows between them are selected. Outside selection
 * mode clicks go to clickListener. When a non-null cursor is swapped in, the mapper is prepared
 * and the fast-scroll section markers are rebuilt from the section and item counts.
 */
package com.zalsavel.mangarock.android.screens._base.adapter;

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

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import zalsavel.BaseNativeAdHolder;
import zalsavel.CompactAdHolder;
import zalsavel.TagLogger;
import zalsavel.SectionCursorAdapter;
import zalsavel.SectionItem;

public abstract class BaseChapterAdapter<T> extends SectionCursorAdapter implements View.OnClickListener {

    /**
     * Debug log tag used while handling clicks in onClick.
     */
    private static final TagLogger logger = TagLogger.builder().tag("CHAPTER").build();

    /**
     * A fast-scroll marker: position is a section index, read by getSectionPosition, and label is
     * the text shown for it.
     */
    public static final class SectionMarker {
        public String label;
        public int position;

        public SectionMarker(int position, String label) {
            this.position = position;
            this.label = label;
        }

        /**
         * Returning the label makes the list from getSections display as its labels.
         */
        @Override
        public final String toString() {
            return label;
        }
    }

    /**
     * Supplied by the subclass through createMapper. prepare runs in swapCursor on each non-null
     * new cursor before the swap, getItemInfo runs for each bound row, and getKey runs for every
     * row that selectRange walks.
     */
    public interface CursorMapper<T> {
        void prepare(Cursor cursor);

        ItemInfo<T> getItemInfo(Cursor cursor);

        T getKey(Cursor cursor);
    }

    /**
     * onRangeStarted fires when the first end of a range is clicked. onSelectionCountChanged
     * receives the size of selectedItems after each toggle or range selection.
     */
    public interface SelectionListener {
        void onRangeStarted();

        void onSelectionCountChanged(int size);
    }

    /**
     * Receives the clicked row's ItemInfo, but only when the adapter is not in selection mode.
     */
    public interface ItemClickListener<T> {
        void onItemClick(ItemInfo<T> itemInfo);
    }

    /**
     * Section header row; ButterKnife fills mTextView through the generated binder, and bindHeader
     * sets its text.
     */
    static class HeaderVH extends RecyclerView.ViewHolder {

        @Bind(R.id.text)
        TextView mTextView;

        public HeaderVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setTag(this);
        }

    }

    /**
     * Plain chapter row. bindItem fills in info and position, and onClick reads them back after
     * finding the holder through the view tag set here.
     */
    public static class ItemViewHolder<T> extends RecyclerView.ViewHolder {
        View checkmarkView;
        ItemInfo<T> info;
        int position;
        TextView titleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);
            titleView = (TextView) ButterKnife.findById(itemView, R.id.title);
            checkmarkView = ButterKnife.findById(itemView, R.id.checkmark);
        }
    }

    /**
     * Row layout for selection mode, which adds the check box, the range-start marker and the
     * bracket.
     */
    public static final class CheckableViewHolder<T> extends ItemViewHolder<T> {
        CheckBox checkBox;
        View rangeBracket;
        View rangeStartMarker;

        public CheckableViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) ButterKnife.findById(itemView, R.id.checkbox);
            rangeStartMarker = ButterKnife.findById(itemView, R.id.rangeStartMarker);
            rangeBracket = ButterKnife.findById(itemView, R.id.rangeBracket);
        }
    }

    /**
     * Picks the row layout when holders are created, and sends clicks to selection handling
     * instead of clickListener.
     */
    boolean checkable;
    /**
     * Keys whose rows show the checkmark view when showCheckmarks is on; may be null.
     */
    public Collection<T> checkedItems;
    public ItemClickListener<T> clickListener;
    CursorMapper<T> cursorMapper;
    public boolean extraPadding = false;
    LayoutInflater inflater;
    /**
     * Cursor position of the first clicked end of a range, or negative while that end is still
     * awaited; set to -1 after a range is completed.
     */
    public int rangeStart;
    public boolean rangeSelecting;
    /**
     * Fast-scroll markers built by buildSections and returned by getSections.
     */
    public List<SectionMarker> sectionIndices;
    public boolean showCheckmarks;
    boolean showSectionCounts = true;
    /**
     * Keys chosen in selection mode; it starts as a HashSet, so adding a key twice keeps only one
     * copy.
     */
    public Collection<T> selectedItems;
    public SelectionListener selectionListener;

    public BaseChapterAdapter(Context context, Cursor cursor, List<SectionItem> sections, int spanCount, boolean applyMargin, int margin, int headerMarginTop, int headerMarginBottom, boolean isCheckable, boolean showCheckMarks, Collection<T> initialChecked) {
        super(context, cursor, sections, 1, applyMargin, margin, headerMarginTop, headerMarginBottom);
        checkable = isCheckable;
        showCheckmarks = showCheckMarks;
        checkedItems = initialChecked;
        // createMapper runs inside this constructor, so a subclass's own field initialisers have
        // not yet run when it is called.
        cursorMapper = createMapper();
        selectedItems = new HashSet<>();
        sectionIndices = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public abstract CursorMapper<T> createMapper();

    /**
     * Turns the rows' check boxes on or off; rows created before the change keep their layout.
     */
    public final void setSelectionMode(boolean selectable) {
        checkable = selectable;
        notifyDataSetChanged();
    }


    @Override
    public final Cursor swapCursor(Cursor newCursor) {
        // The mapper is prepared before the superclass takes the new cursor. A null cursor skips
        // both steps, so the old section markers stay in place.
        if (newCursor != null) {
            cursorMapper.prepare(newCursor);
            buildSections(newCursor.getCount());
        }
        return super.swapCursor(newCursor);
    }

    /**
     * Clears the markers and leaves them empty when there are fewer than 25 sections. From 25
     * sections up, the section count picks the number of markers: exactly 25 gives 4, up to 50
     * gives 5, and so on, up to 12 above 500.
     */
    private void buildSections(int nItems) {
        int nSections = this.sections == null ? 0 : this.sections.size();
        this.sectionIndices.clear();
        if (nSections < 25) {
            return;
        }
        int s;
        if (nSections <= 5) {
            this.sectionIndices.add(new SectionMarker(0, (this.showSectionCounts ? nSections : 1) + ""));
            return;
        } else if (nSections <= 10) {
            addSections(nItems, nSections, 1);
            return;
        } else if (nSections <= 15) {
            addSections(nItems, nSections, 1);
            return;
        } else if (nSections <= 20) {
            addSections(nItems, nSections, 1);
            return;
        } else if (nSections <= 25) {
            s = 4;
        } else if (nSections <= 50) {
            s = 5;
        } else if (nSections <= 100) {
            s = 6;
        } else if (nSections <= 150) {
            s = 7;
        } else if (nSections <= 200) {
            s = 8;
        } else if (nSections <= 250) {
            s = 9;
        } else if (nSections <= 350) {
            s = 10;
        } else if (nSections <= 500) {
            s = 11;
        } else {
            s = 12;
        }
        addSections(nItems, nSections, s);
    }

    /**
     * Places nMarkers markers at evenly spaced section indices, plus one at the last section, each
     * labelled with an item count. For 30 sections, 300 items and counts shown (5 markers), the
     * positions are 0, 6, 12, 18 and 24, labelled 300, 240, 180, 120 and 60, then position 29
     * labelled 1. Without counts, the same positions are labelled 1, 60, 120, 180 and 240, and
     * position 29 gets 300.
     */
    private void addSections(int nItems, int nSections, int nMarkers) {
        int i;
        int sectionsPerMarker = nSections / nMarkers;
        int itemsPerMarker = nItems / nMarkers;
        if (this.showSectionCounts) {
            for (int c = nMarkers; c > 0; c--) {
                this.sectionIndices.add(new SectionMarker((nMarkers - c) * sectionsPerMarker, Integer.toString(c * itemsPerMarker)));
            }
            ((SectionMarker) this.sectionIndices.get(0)).label = "" + nItems;
            i = 1;
            this.sectionIndices.add(new SectionMarker(nSections - 1, i + ""));
            return;
        }
        for (int c = 0; c < nMarkers; c++) {
            this.sectionIndices.add(new SectionMarker(c * sectionsPerMarker, Integer.toString(c * itemsPerMarker)));
        }
        i = 1;
        ((SectionMarker) this.sectionIndices.get(0)).label = i + "";

        this.sectionIndices.add(new SectionMarker(nSections - 1, nItems + ""));
    }

    /**
     * Returns early if the setting is unchanged. Otherwise it rebuilds from the current cursor's
     * count, using 0 when there is no cursor.
     */
    public final void setShowSectionCounts(boolean showSectionCounts) {
        if (showSectionCounts == this.showSectionCounts) {
            return;
        }
        this.showSectionCounts = showSectionCounts;
        int count = 0;
        if (this.cursor != null) {
            count = this.cursor.getCount();
        }
        buildSections(count);
    }

    @Override
    public final RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_list_header, parent, false);
        return new HeaderVH(view);
    }

    @Override
    public final void bindHeader(RecyclerView.ViewHolder holder, String label) {
        ((HeaderVH) holder).mTextView.setText(label);
    }

    @Override
    public final RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        // The layout is fixed when the holder is created, so holders made before setSelectionMode
        // changes checkable keep their old type.
        View view;
        RecyclerView.ViewHolder holder;
        if (checkable) {
            view = inflater.inflate(R.layout.item_chapter_selectable, parent, false);
            holder = new CheckableViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.item_chapter, parent, false);
            holder = new ItemViewHolder(view);
        }
        // Every row clicks into onClick, which gets its holder back from the view tag.
        view.setOnClickListener(this);

        return holder;
    }

    @Override
    protected final void bindAdHolder(BaseNativeAdHolder unified, int position) {
        super.bindAdHolder(unified, position);
        // Replaces only the right padding with chapter_ad_end_padding and keeps the other three
        // sides.
        if (extraPadding) {
            unified.itemView.setPadding(unified.itemView.getPaddingLeft(), unified.itemView.getPaddingTop(), this.context.getResources().getDimensionPixelOffset(R.dimen.chapter_ad_end_padding), unified.itemView.getPaddingBottom());
        }
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        ItemViewHolder h = (ItemViewHolder) holder;
        ItemInfo<T> info = cursorMapper.getItemInfo(cursor);
        String title = info.getTitle();
        h.titleView.setText(title);
        h.info = info;
        T key = info.getKey();
        // The checkmark marks keys found in checkedItems; INVISIBLE keeps its space so the row
        // layout does not shift.
        boolean isChecked = (showCheckmarks && checkedItems != null && checkedItems.contains(key));
        h.checkmarkView.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        // The title's activated state follows the mapper's isChecked, independent of checkedItems.
        boolean activated = info.isChecked();
        h.titleView.setActivated(activated);
        // onClick uses this stored cursor position as a range end, and selectRange walks positions
        // of the same kind.
        h.position = cursor.getPosition();

        // The instanceof check covers plain holders that are still bound after selection mode was
        // turned on.
        if (checkable && holder instanceof CheckableViewHolder) {
            CheckableViewHolder hc = (CheckableViewHolder) h;
            // While range selecting, check boxes are hidden and only the row at rangeStart shows
            // the start marker and bracket.
            hc.checkBox.setVisibility(!rangeSelecting ? View.VISIBLE : View.INVISIBLE);
            boolean showBracket = rangeSelecting && cursor.getPosition() == rangeStart;
            hc.rangeStartMarker.setVisibility(showBracket ? View.VISIBLE : View.INVISIBLE);
            hc.rangeBracket.setVisibility(showBracket ? View.VISIBLE : View.GONE);
            boolean checked = selectedItems.contains(info.getKey());
            hc.checkBox.setChecked(checked);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the holder set in its constructor; info is null until the row has been bound.
        ItemViewHolder h = (ItemViewHolder) v.getTag();
        ItemInfo<T> info = h.info;
        if (info == null) {
            return;
        }
        int position = h.position;
        logger.debug("is selection mode: %s", checkable);
        if (checkable) {
            if (rangeSelecting) {
                logger.debug("is range selection");
                if (checkable && rangeSelecting) {
                    // A caller must set rangeStart negative when turning rangeSelecting on. If it
                    // is left at 0 or another position, the first click completes a range from
                    // that row at once.
                    if (rangeStart >= 0) {
                        // Second click: the rows between both ends are added and range mode ends.
                        selectRange(rangeStart, position);
                        rangeStart = -1;
                        rangeSelecting = false;
                        if (this.selectionListener != null) {
                        }
                    } else {
                        // First click records one end and waits for the second.
                        rangeStart = position;
                        if (this.selectionListener != null) {
                            this.selectionListener.onRangeStarted();
                        }
                    }
                }
            } else {
                T key = info.getKey();
                // Outside range mode, a click toggles the row's key.
                if (selectedItems.contains(key)) {
                    selectedItems.remove(key);
                } else {
                    selectedItems.add(key);
                }
                if (this.selectionListener != null) {
                    this.selectionListener.onSelectionCountChanged(selectedItems.size());
                }
            }
            // Rebinds all rows so that check boxes and brackets show the new state.
            notifyDataSetChanged();
            return;
        }
        if (this.clickListener != null) {
            this.clickListener.onItemClick(info);
        }
    }

    /**
     * Adds the key of each cursor row from the lower position to the higher, inclusive; for
     * example, (7, 3) is swapped to 3..7 and adds five keys. It moves the adapter's shared cursor
     * and leaves it past the range. A start beyond the last row adds nothing, and an end past the
     * last row stops at the cursor's end. Unless there is no cursor, the listener hears the new
     * count even when nothing changed.
     */
    public void selectRange(int startPosition, int endPosition) {
        if (startPosition > endPosition) {
            int temp = startPosition;
            startPosition = endPosition;
            endPosition = temp;
        }
        Cursor c = this.cursor;
        if (c == null) {
            return;
        }
        boolean hasRow = c.moveToPosition(startPosition);
        while (hasRow && c.getPosition() <= endPosition) {
            T key = cursorMapper.getKey(c);
            this.selectedItems.add(key);
            hasRow = c.moveToNext();
        }
        if (this.selectionListener != null) {
            this.selectionListener.onSelectionCountChanged(this.selectedItems.size());
        }
    }

    @Override
    protected final BaseNativeAdHolder createCustomHolder(ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.chapter_list_ad_card, viewGroup, false);
        return new CompactAdHolder(view);
    }

    @Override
    public final List<?> getSections() {
        return this.sectionIndices;
    }

    @Override
    public final int getSectionPosition(int sectionIndex) {
        // sectionIndex must lie within sectionIndices, because List.get throws otherwise.
        return ((SectionMarker) this.sectionIndices.get(sectionIndex)).position;
    }

    @Override
    protected final boolean shouldShowFooter() {
        return true;
    }

    /**
     * Per-row view of a cursor row: the title text, the activated state for the title, and the key
     * used for checkmarks and selection.
     */
    public interface ItemInfo<T> {
        String getTitle();

        boolean isChecked();

        T getKey();
    }
}
