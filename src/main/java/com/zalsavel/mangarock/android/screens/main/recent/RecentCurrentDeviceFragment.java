/*
 * List of recent mangas read on this device, shown as one tab of the recent screen. It loads a
 * filtered cursor from the recent repository and scrolls the list shortly after each load. Tapping
 * an item opens the reader, and each item has a popup menu held through a weak reference so it can
 * be dismissed before another opens or on a configuration change. The edit and clear options are
 * enabled only when the adapter has rows. Edit opens EditRecentMangaDialogFragment with refresh as
 * its change callback.
 */
package com.zalsavel.mangarock.android.screens.main.recent;

import android.content.res.Configuration;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.lang.ref.WeakReference;

import zalsavel.ListCursorAdapterBase;
import zalsavel.MangaListScrollRunnable;
import rx.Observable;
import zalsavel.ReaderLauncher;
import zalsavel.RecentItemMenuClickListener;

public class RecentCurrentDeviceFragment extends RecentListFragment {
    public static RecentCurrentDeviceFragment newInstance() {
        return new RecentCurrentDeviceFragment();
    }

    @Override
    protected final Observable<Cursor> loadCursor() {
        // The base fragment's current filter narrows the search; the other-device tab loads its
        // cursor without one.
        return RepositoryManager.getInstance().getRecentRepository().searchRecentMangas(getFilter());
    }

    @Override
    protected final void onCursorLoaded(Cursor cursor) {
        super.onCursorLoaded(cursor);
        if (mRecyclerView != null) {
            // The scroll runnable is posted with a 5 ms delay, after super.onCursorLoaded has run,
            // and only when the recycler view exists.
            mRecyclerView.postDelayed(new MangaListScrollRunnable(this), 5);
        }
    }

    @Override
    protected final void onItemClick(Object item) {
        // Only the item's id is used, whereas the other-device tab opens the reader at a stored
        // chapter and page.
        ReaderLauncher.openManga(getContext(), ((ListCursorAdapterBase.ListItem) item).getId());
    }

    @Override
    protected final void showItemMenu(View view, Object item) {
        // A null item gets no menu.
        if (item == null) {
            return;
        }
        // Any earlier popup is dismissed first so only one is open at a time.
        dismissPopupMenu();
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.inflate(R.menu.menu_recent_item);
        popupMenu.setOnMenuItemClickListener(RecentItemMenuClickListener.create(this, (ListCursorAdapterBase.ListItem) item, item));
        popupMenu.show();
        // The weak reference lets the popup be dismissed later without this fragment keeping it
        // alive.
        popupMenuRef = new WeakReference<>(popupMenu);
    }

    public static void onLoadError(Throwable e) {
        e.printStackTrace();
    }

    public static void onClearSuccess() {
        // can do nothing
    }

    public static void onClearError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    protected final int getMenuResId() {
        return R.menu.menu_recent;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // menu_edit must exist in the inflated menu, because findItem's result is used without a
        // null check. Its state follows the row count each time the menu is prepared.
        menu.findItem(R.id.menu_edit).setEnabled(adapter != null && adapter.getItemCount() > 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The items are cached so updateMenuItems can toggle them outside the menu callbacks.
        editMenuItem = menu.findItem(R.id.menu_edit);
        clearMenuItem = menu.findItem(R.id.menu_clear);
        updateMenuItems();
    }

    @Override
    protected final void updateMenuItems() {
        // Both items share one state: enabled only when an adapter exists with at least one row,
        // so an empty list disables both edit and clear.
        boolean value = adapter != null && adapter.getItemCount() > 0;
        if (editMenuItem != null) {
            editMenuItem.setEnabled(value);
        }
        if (clearMenuItem != null) {
            clearMenuItem.setEnabled(value);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_edit) {
            EditRecentMangaDialogFragment dialog = new EditRecentMangaDialogFragment();
            // When the dialog reports a change, this list reloads through refresh.
            dialog.onChangedListener = this::refresh;
            dialog.show(getFragmentManager(), "EditRecentMangaDialogFragment");
        }
        // The event still goes to super, including for menu_edit.
        return super.onOptionsItemSelected(item);
    }

    private MenuItem editMenuItem;
    private MenuItem clearMenuItem;
    private WeakReference<PopupMenu> popupMenuRef;

    @Override
    protected final View createEmptyView(FrameLayout parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_recent_current_device, parent, false);
    }

    public void dismissPopupMenu() {
        if (popupMenuRef != null && popupMenuRef.get() != null) {
            // The reference is cleared after dismissal; if the popup was already collected, the
            // empty reference stays until the next menu replaces it.
            popupMenuRef.get().dismiss();
            popupMenuRef = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An open popup is closed so it does not remain after a configuration change.
        dismissPopupMenu();
    }
}
