/*
 * Lays out a RecyclerView over a cursor with one header row in front of each section's items.
 * buildIndex turns the section list into header positions, and getItemViewType uses those
 * positions to tell headers or custom section rows from cursor rows. onBindViewHolder maps an
 * item's list position back to a cursor row by subtracting the headers at or before it. Subclasses
 * supply the header and item view holders and binders, and must override the footer and custom
 * hooks before using those types. swapData replaces the cursor and the sections together, so the
 * index stays in step with the data.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that puts one header row before each section's items and reads item rows from the
 * cursor. It assumes cursor rows are ordered by section, and that each itemCount matches that
 * section's share of the rows.
 */
public abstract class SectionHeaderCursorAdapter<VH extends RecyclerView.ViewHolder> extends ContextHolder<VH> {

    /**
     * Keys are header list positions. sectionPositions holds the same keys in ascending order.
     */
    private SparseArray<SectionItem> sectionsByPosition = new SparseArray<>();
    /**
     * buildIndex fills this in insertion order, which is already ascending, so no sort is needed
     * before countSectionsBefore scans it.
     */
    private List<Integer> sectionPositions  = new ArrayList<>();
    protected List<SectionItem> sections;

    public SectionHeaderCursorAdapter(Context context, Cursor cursor, List<SectionItem> sections3) {
        super(context, cursor);
        this.sections = sections3;
        // A null list is replaced with an empty one, so sections is never null after construction;
        // the index is then empty and every row counts as a cursor item.
        if (sections3 == null) {
            sections = new ArrayList<SectionItem>();
        }
        buildIndex(sections);
    }

    /**
     * Example: sections with itemCount 3 and 2 give headers at 0 and 4, and items at 1-3 and 5-6.
     */
    private void buildIndex(List<SectionItem> sections) {
        // Both index structures are cleared first, so a rebuild after swapData keeps no header
        // positions from the previous list.
        sectionsByPosition.clear();
        sectionPositions.clear();
        if (sections != null) {
            int pos = 0;

            for (SectionItem section : sections) {
                sectionsByPosition.put(pos, section);
                sectionPositions.add(pos);
                // The +1 is the header row itself. A section with itemCount 0 still takes one
                // position, so the next header follows right after it.
                pos += section.itemCount + 1;
            }
        }
    }

    /**
     * Unlike the constructor, this stores a null list as given, and the index is then empty.
     */
    public void swapData(Cursor cursor, List<SectionItem> sections) {
        // The cursor and the index change in the same call; if either were left from the other
        // data set, headers would be placed against the wrong row counts.
        swapCursor(cursor);
        this.sections = sections;
        buildIndex(sections);
    }

    public boolean hasSection(int position) {
        // True only for header positions; cursor rows never appear as keys.
        return sectionsByPosition.indexOfKey(position) >= 0;
    }

    public final List<SectionItem> getSections2() {
        return sections;
    }

    public SectionItem getSection(int position) {
        return sectionsByPosition.get(position);
    }

    // -1: section header, -2: cursor item, -3: footer, greater than 0: custom section type
    @Override
    public int getItemViewType(int position) {
        if (sectionsByPosition.indexOfKey(position) >= 0) {
            SectionItem section = sectionsByPosition.get(position);
            if(section.custom){
                // Custom types must stay above 0 so they never clash with the header, item and
                // footer types.
                if(section.viewType <=0){
                    throw new ExceptionInInitializerError("Custom section type must be greater than 0. Currently is "+section.viewType);
                }
                return section.viewType;
            }else{
                return -1;
            }
        } else {
            // Any position that is not a header key is read as a cursor row, including positions
            // past the last section.
            return -2;
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (holder.getItemViewType() == -1) {
            SectionItem section = sectionsByPosition.get(position);
            bindHeader(holder, section.text);
        } else if(holder.getItemViewType() == -2){
            // With the example sections, position 5 has two headers at or before it. The cursor
            // row is 3 and bindItem gets section index 1.
            int before = countSectionsBefore(position);
            // The cursor is moved before bindItem, so the subclass reads the row for this position
            // and not the one bound last.
            cursor.moveToPosition(toCursorPosition(position));
            // before counts the headers at or before the position, so subtracting one gives the
            // zero-based index of the row's section. The guard keeps it from reaching -1 when no
            // header precedes the row.
            bindItem(holder, cursor, before <= 0 ? 0 : before - 1);
        }else if(holder.getItemViewType() == -3){
            bindFooter(holder);
        }else{
            holder.getItemViewType();
            // Custom types reach this branch, and the header entry at this position supplies the
            // section handed to bindCustomView.
            SectionItem section = sectionsByPosition.get(position);
            bindCustomView(holder,section);
        }
    }

    /**
     * Counts headers at or before position. The scan stops at the first larger key, so it relies
     * on ascending order.
     */
    private int countSectionsBefore(int position) {
        int result = 0;
        int size = sectionPositions.size();
        for (int i = 0; i < size; i++) {
            if (position < sectionPositions.get(i)) {
                break;
            } else {
                result++;
            }
        }
        return result;
    }

    /**
     * For example, with headers at 0 and 4, list position 2 has one header before it, so it reads
     * cursor row 1.
     */
    public int toCursorPosition(int listPosition) {
        return listPosition - countSectionsBefore(listPosition);
    }


    public abstract void bindHeader(VH holder, String text);

    public abstract VH createItemViewHolder(ViewGroup parent);

    /**
     * The int this receives is the section index computed in onBindViewHolder, not the list
     * position.
     */
    public abstract void bindItem(VH holder, Cursor cursor, int position);

    public abstract VH createHeaderViewHolder(ViewGroup parent);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType values come from getItemViewType, so both methods must use the same -1, -2
        // and -3 codes.
        if (viewType == -1) {
            return createHeaderViewHolder(parent);
        } else if (viewType == -2) {
            return createItemViewHolder(parent);
        }else if(viewType == -3){
            return createFooterViewHolder(parent);
        }else{
            // Every type other than -1, -2 and -3 goes here, and this throws unless a subclass
            // overrides it.
            return createCustomViewHolder(parent);
        }
    }

    /* this 2 function is for custom view type.
    * Can be override for more view type
    * */
    public VH createCustomViewHolder(ViewGroup viewGroup){
        throw new UnsupportedOperationException("Custom view must be implemented this function before used");
    }
    /**
     * bindCustomView also throws by default, so overriding only createCustomViewHolder still fails
     * when the row is bound.
     */
    public void bindCustomView(VH holder, SectionItem section){
        throw new UnsupportedOperationException("Custom view must be implemented this function before used");
    }

    /*this 2 function is for footer view type.*/
    public VH createFooterViewHolder(ViewGroup parent){
        throw new UnsupportedOperationException("Footer must be implemented this function before used");
    }
    public void bindFooter(VH holder){
        throw new UnsupportedOperationException("Footer view must be implemented this function before used");
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // When the base count is 0, all headers are hidden too, so sections without rows show
        // nothing.
        return count > 0 ? count + sectionsByPosition.size() : 0;
    }
}
