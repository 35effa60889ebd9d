package zalsavel;

import android.database.Cursor;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import rx.Observable;

/**
 * The layout for a list of items with optional sections
 *
 * Binds a position in the adapter to its section, header, and column so that the items can be laid
 * out properly.
 */
public final class SectionLayout {
    private int spanCount;

    public static final class SlotMap extends SparseArray<Slot> {
        int spacerCount = 0;
        List<Integer> headerIndices = new ArrayList<>();

        List<Integer> sectionIndices;

        SlotMap(int numSections) {
            super();
            sectionIndices = new ArrayList<>(numSections);
            for (int i = 0; i < numSections; i++) {
                sectionIndices.add(i);
            }
        }
    }

    /**
     * All information needed to layout the item
     */
    static final class Slot {
        byte type;
        /**
         * The column index of the item, 0 for headers and spacers
         */
        byte column;
        /***
         * The index of the slot's section in the section list
         */
        int itemIndex;
        /**
         * The position of the item in the cursor, -1 for headers and spacers
         */
        int sectionIndex;

        /**
         * Constructor for header and spacers: positions that aren't cursor positions
         * @param  type   One of TYPE_CURSOR_ITEM, TYPE_HEADER, and TYPE_SPACER
         * @param  column Ignored, header and spacer slots have a column of 0
         * @param  sectionIndex The index of the section
         */
        public Slot(byte type, byte column, int sectionIndex) {
            this.type = type;
            this.column = 0;
            this.itemIndex = sectionIndex;
            this.sectionIndex = -1;
        }

        /**
         * Constructor for an item in the cursor
         *
         * @param type Ignored, the type is always TYPE_CURSOR_ITEM
         * @param column The column for grid layout
         * @param itemIndex The index of the parent section
         * @param sectionIndex The position of the item in the cursor
         */
        public Slot(byte type, byte column, int itemIndex, int sectionIndex) {
            this.type = TYPE_CURSOR_ITEM;
            this.column = column;
            this.itemIndex = itemIndex;
            this.sectionIndex = sectionIndex;
        }
    }

    public static final byte TYPE_CURSOR_ITEM = 2;
    public static final byte TYPE_HEADER      = 1;
    public static final byte TYPE_SPACER      = 3;
    public SlotMap itemMap;

    Set<Integer> headerPositions;

    public static Observable<SlotMap> buildLayoutTask(Cursor cursor, List<SectionItem> sections, int columns, boolean includeSpacers, Collection<Integer> selectedPositions) {
        return Observable.create(new SelectionLayoutTask(selectedPositions, cursor, sections, columns, includeSpacers));
    }

    public static void fillSections(SlotMap slots, int dataCount, List<SectionItem> sections, int columns, boolean includeHeaders, HashSet<Integer> spacerPositions) {
        int cursorIndex = 0;
        int slotIndex = 0;
        SectionItem last = sections.get(sections.size() - 1);
        last.itemCount = dataCount;
        for (int i = 0; i < sections.size(); i++) {
            SectionItem sectionItem = sections.get(i);
            if (sectionItem != last) {
                last.itemCount -= sectionItem.itemCount;
            }
            // Don't fill in empty sections unless they are custom
            if (sectionItem.custom || sectionItem.itemCount > 0) {
                slotIndex = fillSection(slots, columns, i, sectionItem.itemCount, slotIndex, cursorIndex, true, includeHeaders, spacerPositions);
            }
            cursorIndex += sectionItem.itemCount;
        }
    }

    /**
     * Calculate and fill in empty slots for this section
     *
     * @param  slots    The SlotMap to fill
     * @param  columns  The number of columns in the gridview
     * @param  sectionIndex The position of the section in the SectionItem list
     * @param  dataCount    The number of data items in this section
     * @param  slotIndex    The index of the current slot
     * @param  cursorIndex  The start equivalent position this section begins at in the cursor
     * @param  hasHeader Whether the section has a header or not
     * @param  useSpacers Whether the section should contain spacers
     * @param  spacerPositions The row counts after which a spacer is added
     * @return              The index of the next slot to be filled
     */
    static int fillSection(SlotMap slots, int columns, int sectionIndex, int dataCount, int slotIndex, int cursorIndex, boolean hasHeader, boolean useSpacers, Set<Integer> spacerPositions) {
        int rowCount = 0;
        int maxcol = columns - 1;
        // Add the header
        if (hasHeader) {
            slots.put(slotIndex, new Slot(TYPE_HEADER, (byte) 0, sectionIndex));
            slots.headerIndices.add(slotIndex);
            slotIndex++;
        }

        for (int j = 0; j < dataCount; j++) {
            slots.put(slotIndex, new Slot(TYPE_CURSOR_ITEM, (byte) (j % columns), sectionIndex, cursorIndex));
            slotIndex++;
            cursorIndex++;

            // Add a spacer after the last column of a row, but not after the last item
            if (useSpacers && j % columns == maxcol && j < dataCount - 1) {
                rowCount++;
                if (spacerPositions.contains(rowCount)) {
                    slots.put(slotIndex, new Slot(TYPE_SPACER, (byte) 0, sectionIndex));
                    slotIndex++;
                    slots.spacerCount++;
                }
            }
        }
        return slotIndex;
    }

    public static Observable<SlotMap> buildSpacedLayoutTask(Cursor cursor, List<SectionItem> sections, int columns, boolean includeSpacerSlots, int minSpacing, int maxSpacing, int maxGroupSize) {
        return Observable.create(new SpacedLayoutTask(cursor, sections, columns, includeSpacerSlots, minSpacing, maxSpacing, maxGroupSize));
    }

    static int fillSpacedSection(SlotMap slots, int columns, int sectionIndex, int dataCount, int slotIndex, int cursorIndex, boolean hasHeader, boolean useSpacers, int minSpacing, int maxSpacing, int maxGroupSize) {
        int spacerContiguousCount = 0;
        int nextSpacerIndex = RandomUtil.randomSeeded(slots.spacerCount, minSpacing, maxSpacing);
        // Cap the number of rows before the first spacer
        if (maxGroupSize >= 0 && maxGroupSize < nextSpacerIndex) {
            nextSpacerIndex = maxGroupSize;
        }
        int maxcol = columns - 1;

        if (hasHeader) {
            slots.put(slotIndex, new Slot(TYPE_HEADER, (byte) 0, sectionIndex));
            slots.headerIndices.add(slotIndex);
            slotIndex++;
        }
        for (int j = 0; j < dataCount; j++) {
            slots.put(slotIndex, new Slot(TYPE_CURSOR_ITEM, (byte) (j % columns), sectionIndex, cursorIndex));
            slotIndex++;
            cursorIndex++;
            // Add a spacer after the last column of a row, but not after the last item
            if (useSpacers && j % columns == maxcol && j < dataCount - 1) {
                spacerContiguousCount++;
                if (spacerContiguousCount >= nextSpacerIndex) {
                    spacerContiguousCount = 0;
                    slots.put(slotIndex, new Slot(TYPE_SPACER, (byte) 0, sectionIndex));

                    slotIndex++;
                    slots.spacerCount++;
                    nextSpacerIndex = RandomUtil.randomSeeded(slots.spacerCount, minSpacing, maxSpacing);
                }
            }
        }
        return slotIndex;
    }

    public SectionLayout(int spanCount) {
        this.spanCount = spanCount;
        headerPositions = new HashSet<>();
        itemMap = new SlotMap(0);
    }

    public final boolean isSpacer(int position) {
        return itemMap != null && itemMap.get(position) != null && itemMap.get(position).type == SectionLayout.TYPE_SPACER;
    }

    public final boolean isHeader(int position) {
        return itemMap != null && itemMap.get(position) != null && itemMap.get(position).type == SectionLayout.TYPE_HEADER;
    }

    public final int getSectionForPosition(int position) {
        Slot slot = itemMap.get(position);
        if (slot == null) {
            return -1;
        }
        int sectionIndex = slot.sectionIndex;
        SlotMap map = itemMap;
        if (sectionIndex >= 0 && sectionIndex < map.sectionIndices.size()) {
            return map.sectionIndices.get(sectionIndex);
        }
        return 0;
    }

}
