/*
 * Tab listing recent mangas read on other devices. Its loadData starts a server sync and passes
 * the result to a refresher holding this fragment, while loadCursor reads the repository's
 * recent-manga cursor. The last loaded cursor is kept so a tapped item can be matched by id to its
 * stored chapter and page before opening the reader. Like the current-device tab, it keeps a
 * single popup menu through a weak reference and dismisses it on configuration changes.
 */
package com.zalsavel.mangarock.android.screens.main.recent;

import android.content.res.Configuration;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.lang.ref.WeakReference;
import java.util.List;

import zalsavel.ListCursorAdapterBase;
import zalsavel.MangaListScrollRunnable;
import rx.Observable;
import zalsavel.ReaderLauncher;
import zalsavel.RecentOtherDeviceErrorHandler;
import zalsavel.RecentOtherDeviceMenuClickListener;
import zalsavel.RecentOtherDeviceRefresher;
import zalsavel.SchedulerTransformers;

public class RecentOtherDeviceFragment extends RecentListFragment {
    public static RecentOtherDeviceFragment newInstance() {
        return new RecentOtherDeviceFragment();
    }

    @Override
    protected final Observable<Cursor> loadCursor() {
        // No filter is applied here, unlike the current-device tab.
        return RepositoryManager.getInstance().getRecentRepository().getRecentMangaCursor();
    }

    @Override
    protected final void onCursorLoaded(Cursor cursor) {
        super.onCursorLoaded(cursor);
        // Kept for onItemClick lookups and cleared in onDestroy.
        this.cursor = cursor;
        if (mRecyclerView != null) {
            mRecyclerView.postDelayed(new MangaListScrollRunnable(this), 5);
        }
    }

    @Override
    protected final void loadData() {
        // This overrides the base loadData, so getFilter is not used. The sync is bound to the
        // lifecycle, and its errors go to a shared handler.
        Observable<List<RecentManga>> o = RepositoryManager.getInstance().getRecentRepository().syncRecentMangas();
        o = this.<List<RecentManga>>bindToLifecycle().call(o);
        SchedulerTransformers.<List<RecentManga>>applySchedulers().call(o).subscribe(new RecentOtherDeviceRefresher(this), RecentOtherDeviceErrorHandler.getInstance());
    }

    public static void onLoadError(Throwable e) {
        // Fetch failures are only logged.
        log.error("RecentOtherDeviceFragment", "Failed to fetch recent list", e);
    }

    private Cursor cursor;

    @Override
    protected final void onItemClick(Object item) {
        ListCursorAdapterBase.ListItem listItem = (ListCursorAdapterBase.ListItem) item;
        int mangaId = -1;
        // chapterId and page stay -1 when no cursor is loaded or no row matches the tapped id.
        int chapterId = -1;
        int page = -1;
        if (cursor != null) {
            // The column indexes are looked up on each click; getColumnIndex returns -1 for a
            // column the cursor lacks.
            int mangaIdIndex = cursor.getColumnIndex("_id");
            int chapterIdIndex = cursor.getColumnIndex("chap_id");
            int pageIndex = cursor.getColumnIndex("current_page");
            // The current position is saved and restored so the scan leaves the cursor where it
            // was.
            int currentPosition = cursor.getPosition();
            cursor.moveToFirst();
            // The scan is linear from the first row. For example, with rows whose _id values are
            // 7, 12 and 30 and a tapped id of 12, the loop stops on the second row and reads its
            // chap_id and current_page.
            while (!cursor.isAfterLast()) {
                mangaId = cursor.getInt(mangaIdIndex);
                if (mangaId == listItem.getId()) {
                    chapterId = cursor.getInt(chapterIdIndex);
                    page = cursor.getInt(pageIndex);
                    break;
                }
                cursor.moveToNext();
            }
            cursor.moveToPosition(currentPosition);
        } else {
            // With no cursor, only the manga id is known, so the reader opens with chapter and
            // page -1.
            mangaId = listItem.getId();
        }
        ReaderLauncher.openReader(getContext(), mangaId, chapterId, page);
    }

    @Override
    protected final void showItemMenu(View view, Object item) {
        final ListCursorAdapterBase.ListItem listItem = (ListCursorAdapterBase.ListItem) item;
        // Any earlier popup is dismissed so only one is open at a time.
        dismissPopupMenu();
        final PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.inflate(R.menu.menu_recent_item_other_device);
        popupMenu.setOnMenuItemClickListener(RecentOtherDeviceMenuClickListener.newInstance(this, listItem));
        popupMenu.show();
        popupMenuRef = new WeakReference<>(popupMenu);
    }

    private WeakReference<PopupMenu> popupMenuRef;

    @Override
    protected final View createEmptyView(FrameLayout parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_recent_other_device, parent, false);
    }

    @Override
    public void onDestroy() {
        // The reference is dropped before base teardown so the fragment no longer holds the
        // cursor.
        cursor = null;
        super.onDestroy();
    }

    /**
     * Private here, whereas the current-device tab exposes the same method publicly.
     */
    private void dismissPopupMenu() {
        if (popupMenuRef != null && popupMenuRef.get() != null) {
            popupMenuRef.get().dismiss();
            popupMenuRef = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopupMenu();
    }
}
