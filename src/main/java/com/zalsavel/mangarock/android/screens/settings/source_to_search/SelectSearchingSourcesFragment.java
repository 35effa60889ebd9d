/*
 * Shows sources and their groups as checkboxes, starting from the sources stored in
 * AppPreferences, and lets a tap toggle either one source or a whole group. Taps reach toggleItem
 * through a SearchSourceItemClickListener installed on the list. toggleItem keeps a group header
 * checked exactly when all of its sources are checked. getSelectedSourceIds turns the adapter's
 * checked map into the id array that the hosting activity saves.
 */
package com.zalsavel.mangarock.android.screens.settings.source_to_search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;

import java.util.ArrayList;
import java.util.List;

import zalsavel.AppPreferences;
import zalsavel.ItemAdapter;
import zalsavel.RecyclerItemHolder;
import zalsavel.SourceCheckboxAdapter;
import zalsavel.CheckboxSourceViewHolderFactory;
import zalsavel.SourceGroup;
import zalsavel.SourceItem;
import zalsavel.SearchSourceItemClickListener;
import zalsavel.SourceListItem;
import zalsavel.R;

public class SelectSearchingSourcesFragment extends BaseSourceListFragment {
    public static SelectSearchingSourcesFragment newInstance() {
        SelectSearchingSourcesFragment fragment = new SelectSearchingSourcesFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Reuse the holder already attached to the list, or attach a new one
        RecyclerItemHolder ih = (RecyclerItemHolder) mRecyclerView.getTag(R.id.tag_item_click_helper);
        if (ih == null) {
            ih = new RecyclerItemHolder(mRecyclerView);
        }
        // The listener is set on every view creation so that it points at this fragment instance,
        // whether the holder is new or reused.
        ih.itemClickListener = new SearchSourceItemClickListener(this);
        return view;
    }

    public final void toggleItem(int index) {
        SourceListItem item = adapter.items.get(index);
        if (item instanceof SourceItem) {
            SourceCheckboxAdapter adapter = (SourceCheckboxAdapter) this.adapter;
            int sourceId = ((SourceItem) item).sourceId;

            // change it
            boolean check = adapter.checkedPositions.get(sourceId) == false;
            adapter.checkedPositions.put(sourceId, check);
            adapter.setSourceChecked(sourceId, check);

            // uncheck header
            SourceGroup group = adapter.getSourceById(sourceId).group;
            adapter.headerChecked.put(group.groupKey, false);
            adapter.setHeaderChecked(group.groupKey, false);

            // check if all items are checked
            if (check) {
                group = adapter.getSourceById(sourceId).group;
                // Example: in a group of three with two checked, checking the third finds no
                // unchecked source, so the loop ends and the header is set. If any source is still
                // unchecked, the return ends the whole method with the header left clear.
                for (SourceItem source : group.sources) {
                    if (adapter.checkedPositions.get(source.sourceId) == false) {
                        return;
                    }
                }

                // Else we have every items checked
                adapter.headerChecked.put(group.groupKey, true);
                adapter.setHeaderChecked(group.groupKey, true);
            }
        } else if (item instanceof SourceGroup) {
            SourceCheckboxAdapter adapter = (SourceCheckboxAdapter) this.adapter;
            String groupKey = ((SourceGroup) item).groupKey;

            // change header
            Boolean hc = adapter.headerChecked.get(groupKey);
            // A header with no stored state counts as unchecked, so its first tap checks it.
            boolean check = hc == null || hc == false;
            adapter.headerChecked.put(groupKey, check);
            adapter.setHeaderChecked(groupKey, check);

            // iterate all children and change value
            SourceGroup group = adapter.getHeaderByKey(groupKey);
            // Every source in the group is forced to the header's new value, which also replaces
            // any mixed state within the group.
            for (SourceItem source : group.sources) {
                adapter.checkedPositions.put(source.sourceId, check);
                adapter.setSourceChecked(source.sourceId, check);
            }
        }
    }

    @Override
    protected final ItemAdapter<SourceListItem> createAdapter(List<SourceListItem> items, int numCols) {
        // The checked state starts from the sources currently stored as searching, so the list
        // opens with the saved selection.
        return new SourceCheckboxAdapter(
                new CheckboxSourceViewHolderFactory(),
                items,
                // All currently searching sources
                AppPreferences.getSearchingSources()
        );
    }

    public final int[] getSelectedSourceIds() {
        // Returns null before the adapter exists, and the activity treats this the same as no
        // selection.
        if (adapter == null) {
            return null;
        }
        SourceCheckboxAdapter adapter = (SourceCheckboxAdapter) this.adapter;
        List<Integer> checked = new ArrayList<>();
        // Only keys whose value is true are collected, in the map's own order. If none are true,
        // the result is an empty array rather than null.
        for (int i = 0; i < adapter.checkedPositions.size(); i++) {
            int key = adapter.checkedPositions.keyAt(i);
            if (adapter.checkedPositions.get(key)) {
                checked.add(key);
            }
        }
        int[] array = new int[checked.size()];
        for (int i = 0; i < checked.size(); i++) {
            array[i] = checked.get(i);
        }
        return array;
    }
}
