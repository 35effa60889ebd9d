/*
 * Single-choice adapter for sources. selectedId holds the chosen source id, and bindItem checks
 * the radio button whose source matches it. bindItem also keeps a weak reference to each bound
 * holder under its source id, and onViewRecycled drops those references. setSelectedId uses them
 * to untick the old row and tick the new one without a rebind.
 */
package zalsavel;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.zalsavel.mangarock.android.lib.model.MangaSourceStatus;
import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.SourceRadioButtonViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public final class SourceRadioAdapter extends ItemAdapter<SourceListItem> {

    /**
     * Maps each source id to the holder last bound for it; weak references let recycled holders be
     * collected.
     */
    private SparseArray<WeakReference<SourceRadioButtonViewHolder>> selectedHolders;

    /**
     * Starts at 0, the Java default. Assigning it directly skips the view updates that
     * setSelectedId makes.
     */
    public int selectedId;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        ViewHolder _holder = (ViewHolder) holder;
        super.onViewRecycled(_holder);
        if (_holder instanceof SourceRadioButtonViewHolder) {
            // The loop walks backward so removeAt keeps indices valid. Every entry that points to
            // this holder is removed, including old ids it was bound to.
            for (int i = selectedHolders.size() - 1; i >= 0; i--) {
                if (selectedHolders.valueAt(i).get() == _holder) {
                    selectedHolders.removeAt(i);
                }
            }
        }
    }

    public SourceRadioAdapter(RadioSourceViewHolderFactory vhFactory, List items) {
        super(vhFactory, items);
        selectedHolders = new SparseArray<>();
    }

    @Override @SuppressWarnings("unchecked")
    public final void bindItem(ViewHolder<SourceListItem> holder, int position) {
        super.bindItem(holder, position);

        if (holder instanceof SourceRadioButtonViewHolder) {
            SourceRadioButtonViewHolder _holder = (SourceRadioButtonViewHolder) holder;
            SourceItem item = (SourceItem) items.get(position);
            if (item != null) {
                // Each bind rechecks the button against selectedId, so a row scrolled back into
                // view shows the current choice.
                _holder.mRadioButton.setChecked(selectedId == item.sourceId);
                _holder.itemView.setEnabled(item.status == MangaSourceStatus.ENABLED);
                selectedHolders.put(item.sourceId, new WeakReference<>(_holder));
            }
        }
    }

    public final void setSelectedId(int id) {
        // Selecting the same id does nothing. Example: selecting 7 after 4 unticks row 4 and ticks
        // row 7 if each is bound; rows that are not bound pick up the change on their next bind.
        if (selectedId != id) {
            WeakReference<SourceRadioButtonViewHolder> oldReference = selectedHolders.get(selectedId);
            if (oldReference != null && oldReference.get() != null) {
                oldReference.get().mRadioButton.setChecked(false);
            }

            WeakReference<SourceRadioButtonViewHolder> newReference = selectedHolders.get(id);
            if (newReference != null && newReference.get() != null) {
                newReference.get().mRadioButton.setChecked(true);
            }

            selectedId = id;
        }
    }
}
