/*
 * Handles the popup menu on one recent-read item. The view-detail item opens the catalog info
 * screen for the item's id. The remove item deletes the entry locally and, if recent-read sync is
 * on, also starts a second deletion through deleteRecentManga; each request is bound to the
 * fragment's lifecycle and gets its own success and error callbacks. Any other item does nothing,
 * and every click is reported as handled.
 */
package zalsavel;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.main.recent.RecentCurrentDeviceFragment;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;
import rx.Observable;

public final class RecentItemMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    private final RecentCurrentDeviceFragment fragment;

    private final ListCursorAdapterBase.ListItem item;

    private final Object data;

    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        final RecentCurrentDeviceFragment fragment = this.fragment;
        final ListCursorAdapterBase.ListItem item = this.item;
        final Object data = this.data;
        final int itemId;
        if ((itemId = menuItem.getItemId()) != R.id.recent_mi_view_detail) {
            Observable<Boolean> remove;
            Observable<Boolean> single;
            if (itemId == R.id.recent_mi_remove) {
                // Removal reads the id from data, which must be a ListItem with a non-null id,
                // while view detail uses item instead.
                remove = RepositoryManager.getInstance().getRecentRepository().removeRecentManga(((ListCursorAdapterBase.ListItem) data).getId());
                single = (Observable<Boolean>) fragment.<Boolean>bindToLifecycle().call(remove);
                ((Observable<Boolean>) SchedulerTransformers.<Boolean>applySchedulers().call(single)).subscribe(new RecentCurrentDeviceUpdater(fragment), RecentCurrentDeviceErrorHandler.getInstance());
                // The two requests are separate subscriptions with no ordering between them; the
                // local one refreshes the list, and the synced one reports through the fragment's
                // static clear callbacks.
                if (AppPreferences.isSyncRecentReadManga()) {
                    remove = RepositoryManager.getInstance().getRecentRepository().deleteRecentManga(((ListCursorAdapterBase.ListItem) data).getId().intValue());
                    single = (Observable<Boolean>) fragment.<Boolean>bindToLifecycle().call(remove);
                    ((Observable<Boolean>) SchedulerTransformers.<Boolean>applySchedulers().call(single)).subscribe(
                            RecentCurrentDeviceReloadAction.getInstance(),
                            RecentCurrentDeviceFailureHandler.getInstance()
                    );
                }
            }
        } else {
            // Request code 9002 is passed along with the manga id and a show_new_indicator flag of
            // false.
            fragment.launchActivity(9002, CatalogMangaInfoActivity.class, "manga_id", item.getId(), "show_new_indicator", false);
        }
        return true;
    }

    private RecentItemMenuClickListener(final RecentCurrentDeviceFragment fragment, final ListCursorAdapterBase.ListItem item, final Object data) {
        this.fragment = fragment;
        this.item = item;
        this.data = data;
    }

    public static RecentItemMenuClickListener create(final RecentCurrentDeviceFragment fragment, final ListCursorAdapterBase.ListItem item, final Object data) {
        return new RecentItemMenuClickListener(fragment, item, data);
    }
}
