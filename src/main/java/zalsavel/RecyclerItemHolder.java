/*
 * The constructor wires the holder up and detach() undoes it. itemClickListener may be set at any
 * time and is read on each click, so clicks that arrive while it is null are dropped. The click
 * listener is set on every child as it attaches, so it replaces any click listener the adapter put
 * on an item's root view.
 */
package zalsavel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds item click handling to a RecyclerView: every attached child view gets a click listener
 * that reports the child's adapter position. The holder tags itself on the RecyclerView
 * (R.id.tag_item_click_helper), so it can be found again from the view.
 */
public final class RecyclerItemHolder {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View view);
    }

    private final RecyclerView recyclerView;
    public OnItemClickListener itemClickListener;

    private final View.OnClickListener childClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener == null) {
                return;
            }
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            int position = holder.getAdapterPosition();
            // NO_POSITION is returned while the item is removed or the adapter has changed but is
            // not yet laid out, and such clicks are ignored.
            if (position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(recyclerView, position, v);
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            view.setOnClickListener(childClickListener);
        }


        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    public RecyclerItemHolder(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setTag(R.id.tag_item_click_helper, this);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    /**
     * Detaches the holder from its RecyclerView.
     */
    public final void detach() {
        // Children that are already attached keep childClickListener, so their clicks still reach
        // itemClickListener while it is set.
        recyclerView.removeOnChildAttachStateChangeListener(attachListener);
        recyclerView.setTag(R.id.tag_item_click_helper, null);
    }
}
