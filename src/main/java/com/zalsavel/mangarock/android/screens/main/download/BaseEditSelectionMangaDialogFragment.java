/*
 * The base for full-window dialogs that list rows from a Cursor and let the user select them.
 * onCreateView inflates and binds the views and asks the subclass for an adapter and a Cursor
 * observable. It subscribes to that observable tied to the fragment's lifecycle: a null or empty
 * cursor dismisses the dialog, and any other cursor loads the adapter. Item clicks, select-all and
 * clearing change adapter.selectedIds and then call updateToolbar, which shows the count in the
 * title, navigation icon and select menu item. Subclasses supply the title, the data, the adapter
 * and what clearing the selection does.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.R;
import com.zalsavel.mangarock.android.screens.BaseFullWindowDialogFragment;

import java.util.List;

import rx.functions.Action1;
import zalsavel.EditSelectionClickListener;
import zalsavel.ItemActionListener;
import zalsavel.ListCursorAdapterBase;
import zalsavel.TagLogger;
import rx.Observable;
import zalsavel.SchedulerTransformers;

public abstract class BaseEditSelectionMangaDialogFragment extends BaseFullWindowDialogFragment implements ItemActionListener {

    private static final TagLogger selectionEvent = TagLogger.builder().tag("SELECTION").build();

    @Bind(R.id.toolbar) protected Toolbar mToolbar;
    @Bind(R.id.recycler_view_items) protected RecyclerView mRecyclerView;

    protected ListCursorAdapterBase adapter;
    protected MenuItem selectMenuItem;

    @Override
    public final void onItemClick(View view, Object item) {
        // Outside selection mode the selection is left unchanged, but the list is still redrawn
        // and the toolbar refreshed.
        int id = ((ListCursorAdapterBase.ListItem) item).getId();
        if (adapter.selectionMode) {
            // An id already in selectedIds is passed to remove; otherwise it is added.
            if (adapter.selectedIds.contains(id)) {
                adapter.selectedIds.remove(id);
            } else {
                adapter.selectedIds.add(id);
            }
        }
        adapter.notifyDataSetChanged();
        updateToolbar();
    }

    @Override
    public final void onItemLongClick(View view, Object item) {
    }


    protected void onCursorLoaded(Cursor cursor) {
        // The adapter's current sections are kept while the new cursor is swapped in, and then the
        // toolbar is refreshed.
        adapter.loadLayout(cursor, adapter.getSections());

        updateToolbar();

    }

    protected abstract Observable<Cursor> createCursorObservable();

    protected abstract ListCursorAdapterBase createAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_edit_selection_recycler_view, container, false);
        ButterKnife.bind(this, v);
        // The adapter must exist before updateToolbar runs, because updateToolbar reads
        // adapter.selectedIds.
        adapter = createAdapter();
        adapter.itemActionListener = this;
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This call comes before the menu is inflated, so selectMenuItem is still null here and
        // the null check inside updateToolbar skips it.
        updateToolbar();
        mToolbar.setNavigationOnClickListener(EditSelectionClickListener.create(this));
        mToolbar.inflateMenu(R.menu.menu_selection_list);
        selectMenuItem = mToolbar.getMenu().findItem(R.id.action_select);

        mToolbar.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.action_select_all) {
                if (adapter.selectionMode) {
                    Cursor cursor = adapter.getCursor();
                    if (cursor != null) {
                        // Select every row of the loaded cursor
                        for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext()) {
                            ListCursorAdapterBase.ListItem listItem = adapter.readItem(cursor, -1);
                            adapter.selectedIds.add(listItem.getId());
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                updateToolbar();

            } else if (id == R.id.action_select) {
                onClearSelection();
            }
            // Returning false reports the menu item as not handled by this listener.
            return false;
        });

        // When the host activity is missing or finishing, no subscription is made, but the view is
        // still returned.
        if (getActivity() == null || getActivity().isFinishing()) {
            return v;
        }


        Observable<Cursor> cursorObservable = createCursorObservable();
        // The cursor stream is wrapped with the base class's lifecycle binding and then passed
        // through applySchedulers; the raw casts carry the Observable through both calls.
        Observable boundObservable = (Observable) this.<Cursor>bindToLifecycle().call(cursorObservable);
        ((Observable) SchedulerTransformers.applySchedulers().call(boundObservable))
                .subscribe((Action1<Cursor>) cursor -> {
                    // A cursor can arrive after the activity has started finishing, so every
                    // emission checks again.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // Example: a query that returns 0 rows closes the dialog instead of showing an
                    // empty list.
                    if (cursor == null || cursor.getCount() == 0) {
                        dismiss();
                        return;
                    }
                    onCursorLoaded(cursor);

                });


        return v;
    }

    protected abstract void onClearSelection();

    /**
     * With nothing selected the dialog closes; otherwise the selection is cleared, but only in
     * selection mode. The toolbar is refreshed in every case.
     */
    public final void clearSelectionOrDismiss() {
        if (adapter.selectedIds.size() == 0) {
            dismiss();
        } else {
            if (adapter.selectionMode) {
                adapter.selectedIds.clear();
                adapter.notifyDataSetChanged();
            }
        }
        updateToolbar();
    }

    protected abstract String getDialogTitle();

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // The cursor and the section list are released by passing nulls; adapter is still null
            // if the view was never created.
            adapter.swapData((Cursor) null, (List) null);
        }
        super.onDestroy();
    }

    protected final void updateToolbar() {
        // Example: with 0 selected, the clear icon, the dialog title and a disabled select item
        // are shown; 1 selected shows the singular string; 5 selected shows chapter_selected
        // formatted with 5 and the accept icon.
        if (adapter.selectedIds.size() == 0) {
            mToolbar.setNavigationIcon(R.drawable.ic_action_clear);
            mToolbar.setTitle(getDialogTitle());
            if (selectMenuItem != null) {
                selectMenuItem.setEnabled(false);
            }
        } else {
            mToolbar.setNavigationIcon(R.drawable.ic_action_accept);
            String title;
            if (adapter.selectedIds.size() == 1) {
                title = getString(R.string.item_name_singular);
            } else {
                title = getString(R.string.chapter_selected, adapter.selectedIds.size());
            }
            mToolbar.setTitle(title);
            if (selectMenuItem != null) {
                selectMenuItem.setEnabled(true);
            }

        }
    }
}
