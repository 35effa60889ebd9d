/*
 * Adapter for grouped source checkboxes. The constructor indexes items by group key and source id
 * and turns the preselected ids into checked state. bindItem draws each row from that state and
 * keeps a weak reference to the holder; onViewRecycled drops that reference. setSourceChecked and
 * setHeaderChecked use the references to tick rows that are bound, and they touch only the views,
 * never the state maps.
 */
package zalsavel;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.zalsavel.mangarock.android.lib.model.MangaSourceStatus;
import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.CheckableHeaderViewHolder;
import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.SourceCheckboxViewHolder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SourceCheckboxAdapter extends ItemAdapter<SourceListItem> {

    /**
     * Maps each source id to the holder last bound for it. Weak references keep this map from
     * holding recycled holders alive.
     */
    private SparseArray<WeakReference<SourceCheckboxViewHolder>> checkboxHolders;
    private Map<String, WeakReference<CheckableHeaderViewHolder>> headerHolders;
    /**
     * Maps a group key or source id to its index in items, built once in the constructor. A
     * repeated key or id keeps the last index.
     */
    private Map<String, Integer> headerPositions;
    private Map<Integer, Integer> sourcePositions;

    /**
     * Keys are source ids, not adapter positions; an id that is absent reads as false.
     */
    public SparseBooleanArray checkedPositions;
    /**
     * Holds true for a group key when every source in that group was preselected; an absent key
     * means unchecked.
     */
    public Map<String, Boolean> headerChecked;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        ViewHolder _holder = (ViewHolder) holder;

        super.onViewRecycled(_holder);

        if (_holder instanceof SourceCheckboxViewHolder) {
            // The loop walks backward so removeAt does not shift entries it has not yet visited.
            // Every match is removed, because a holder rebound to another source is still listed
            // under its old id.
            for (int i = checkboxHolders.size() - 1; i >= 0; i--) {
                if (checkboxHolders.valueAt(i).get() == _holder) {
                    checkboxHolders.removeAt(i);
                }
            }
        } else if (_holder instanceof CheckableHeaderViewHolder) {
            Iterator<WeakReference<CheckableHeaderViewHolder>> it = headerHolders.values().iterator();
            while (it.hasNext()) {
                if (it.next().get() == _holder) {
                    it.remove();
                }
            }
        }
    }

    public SourceCheckboxAdapter(CheckboxSourceViewHolderFactory vhFactory, List items, int[] selectedIds) {
        super(vhFactory, items);

        checkboxHolders = new SparseArray<>();
        headerHolders = new HashMap<>();
        checkedPositions = new SparseBooleanArray();
        headerChecked = new HashMap<>();

        headerPositions = new HashMap<>();
        sourcePositions = new HashMap<>();

        for (int i = 0; i < items.size(); i++) {
            SourceListItem item = (SourceListItem) items.get(i);
            if (item instanceof SourceGroup) {
                headerPositions.put(((SourceGroup) item).groupKey, i);
            } else if (item instanceof SourceItem) {
                sourcePositions.put(((SourceItem) item).sourceId, i);
            }
        }

        // With no preselection the constructor stops here, so both checked maps stay empty and
        // every box starts unchecked.
        if (selectedIds == null || selectedIds.length <= 0) {
            return;
        }

        // Pre select items if passed
        for (int id : selectedIds) {
            checkedPositions.put(id, true);
        }

        // A header is checked only if all of its sources are. Example: with sources 3 and 5 and
        // selectedIds {3,5,9}, the header is checked; with {3} it is not. A group with an empty
        // source list ends up checked.
        for (String groupKey : headerPositions.keySet()) {
            int position = headerPositions.get(groupKey);
            SourceGroup group = (SourceGroup) this.items.get(position);
            boolean isChecked = true;
            for (SourceItem source : group.sources) {
                if (!checkedPositions.get(source.sourceId)) {
                    isChecked = false;
                    break;
                }
            }

            if (isChecked) {
                headerChecked.put(group.groupKey, true);
            }
        }
    }

    @Override @SuppressWarnings("unchecked")
    public final void bindItem(ViewHolder<SourceListItem> holder, int position) {
        super.bindItem(holder, position);

        if (holder instanceof SourceCheckboxViewHolder) {
            SourceCheckboxViewHolder _holder = (SourceCheckboxViewHolder) holder;
            SourceItem item = (SourceItem) items.get(position);
            if (item != null) {
                // Each bind restores the box from checkedPositions, so the checked state has to be
                // kept there and not only in the view.
                _holder.mCheckBox.setChecked(checkedPositions.get(item.sourceId));
                // A row whose status is anything other than ENABLED is shown disabled, but it is
                // still bound and registered.
                _holder.itemView.setEnabled(item.status == MangaSourceStatus.ENABLED);
                checkboxHolders.put(item.sourceId, new WeakReference<>(_holder));
            }
        } else if (holder instanceof CheckableHeaderViewHolder) {
            CheckableHeaderViewHolder _holder = (CheckableHeaderViewHolder) holder;
            SourceGroup group = (SourceGroup) items.get(position);
            if (group != null) {
                Boolean isChecked = headerChecked.get(group.groupKey);
                _holder.mCheckBox.setChecked(isChecked == null ? false : isChecked);
                headerHolders.put(group.groupKey, new WeakReference<>(_holder));
            }
        }
    }

    /**
     * Updates only a row that is currently bound, and leaves checkedPositions unchanged, so the
     * next bind shows whatever that map holds. If no holder is bound for the id, or the holder was
     * collected, nothing happens.
     */
    public void setSourceChecked(int id, boolean isChecked) {
        WeakReference<SourceCheckboxViewHolder> reference = checkboxHolders.get(id);
        if (reference != null && reference.get() != null) {
            reference.get().mCheckBox.setChecked(isChecked);
        }
    }

    public void setHeaderChecked(String groupKey, boolean isChecked) {
        WeakReference<CheckableHeaderViewHolder> reference = headerHolders.get(groupKey);
        if (reference != null && reference.get() != null) {
            reference.get().mCheckBox.setChecked(isChecked);
        }
    }

    public SourceItem getSourceById(int id) {
        // The id must be present in the list, because a missing id gives null here and unboxing it
        // throws NullPointerException. getHeaderByKey has the same rule for keys.
        int position = sourcePositions.get(id);
        return (SourceItem) items.get(position);
    }

    public SourceGroup getHeaderByKey(String key) {
        int position = headerPositions.get(key);
        return (SourceGroup) items.get(position);
    }
}
