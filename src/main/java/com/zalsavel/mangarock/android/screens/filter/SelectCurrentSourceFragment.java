/*
 * Radio-style source list for picking the current source, built on BaseSourceListFragment.
 * createAdapter records the starting selection. onCreateView attaches a SelectSourceClickListener
 * to the list's item holder, and selectSourceAt updates the adapter and selectedIndex. The hosting
 * activity reads initialIndex, selectedIndex and getSelectedIndex when it closes.
 */
package com.zalsavel.mangarock.android.screens.filter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;

import java.util.List;

import zalsavel.ItemAdapter;
import zalsavel.RadioSourceViewHolderFactory;
import zalsavel.RecyclerItemHolder;
import zalsavel.SelectSourceClickListener;
import zalsavel.SourceItem;
import zalsavel.SourceListItem;
import zalsavel.SourceRadioAdapter;

public class SelectCurrentSourceFragment extends BaseSourceListFragment {
    /**
     * Both fields hold source ids, not list positions. They start equal in createAdapter and
     * differ once another source is selected.
     */
    int initialIndex;
    int selectedIndex;

    public static SelectCurrentSourceFragment newInstance() {
        SelectCurrentSourceFragment fragment = new SelectCurrentSourceFragment();
        return fragment;
    }

    public final void selectSourceAt(int position) {
        SourceListItem source = adapter.items.get(position);
        // Rows that are not SourceItem are ignored, and the selection stays unchanged.
        if (source instanceof SourceItem) {
            int selectedId = ((SourceItem) source).sourceId;
            ((SourceRadioAdapter) adapter).setSelectedId(selectedId);
            this.selectedIndex = selectedId;
        }
    }

    @Override
    protected final ItemAdapter<SourceListItem> createAdapter(List<SourceListItem> sources, int selectedId) {
        SourceRadioAdapter adapter = new SourceRadioAdapter(new RadioSourceViewHolderFactory(), sources);
        adapter.setSelectedId(selectedId);
        // Both fields are reset each time the adapter is built, so sourceChanged reads false until
        // a new pick is made.
        initialIndex = selectedId;
        selectedIndex = selectedId;
        return adapter;
    }

    public final int getSelectedIndex() {
        if (adapter == null) {
            // Returns -1 when the list has not been built yet.
            return -1;
        }
        return ((SourceRadioAdapter) adapter).selectedId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        RecyclerView recyclerView = mRecyclerView;
        RecyclerItemHolder holder = (RecyclerItemHolder) recyclerView.getTag(R.id.holder_view);
        // Reuses a holder stored on the RecyclerView under holder_view if there is one, or else
        // creates one. Either way its click listener is replaced.
        if (holder == null) {
            holder = new RecyclerItemHolder(recyclerView);
        }
        holder.itemClickListener = new SelectSourceClickListener(this);
        return view;
    }
}
