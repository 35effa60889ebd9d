/*
 * Dialog for clearing entries from the recent-manga list. It shows the recent mangas through a
 * selectable adapter, asks for confirmation, then removes the chosen ids. The confirmation
 * listener is given this fragment, which exposes removeSelectedManga for the removal step. When
 * recent-read syncing is on, removal fires a server request that is not tied to the dialog's
 * lifecycle. The local deletion always runs and is tied to that lifecycle.
 */
package com.zalsavel.mangarock.android.screens.main.recent;

import android.database.Cursor;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.main.download.BaseEditSelectionMangaDialogFragment;

import java.util.Collection;

import zalsavel.AppPreferences;
import zalsavel.DialogUtils;
import zalsavel.ListCursorAdapterBase;
import zalsavel.LogUtils;
import rx.Observable;
import zalsavel.RecentDeleteClickListener;
import zalsavel.RecentMangaErrorHandler;
import zalsavel.RecentRemoveFailureHandler;
import zalsavel.RecentRemoveSuccessHandler;
import zalsavel.ResetRecentMangaAction;
import zalsavel.RecentMangaListFragmentBase;
import zalsavel.SchedulerTransformers;

public class EditRecentMangaDialogFragment extends BaseEditSelectionMangaDialogFragment {

    @Override
    public final String getDialogTitle() {
        return getString(R.string.recent_more_clear_recent_list);
    }

    @Override
    public final ListCursorAdapterBase createAdapter() {
        return new RecentMangaListFragmentBase(getContext(), null, null, true, false, 0, 0, -1);
    }

    @Override
    public final Observable<Cursor> createCursorObservable() {
        // No filter is passed here, unlike the current-device list, which searches with
        // getFilter().
        return RepositoryManager.getInstance().getRecentRepository().searchRecentMangas(null);
    }

    @Override
    public final void onClearSelection() {
        DialogUtils.showSimpleDialog(getContext(), R.string.confirmation, R.string.remove_recent_manga_message, R.string.remove, RecentDeleteClickListener.create(this));
    }

    public final void removeSelectedManga() {
        // The progress dialog is shown before either removal starts.
        showProgressDialog(0, R.string.removing_recent_manga_message);
        // The same selected-id collection is handed to both the server removal and the local
        // deletion.
        Collection<Integer> ids = adapter.selectedIds;
        // The server removal runs only when recent-read syncing is enabled. It is not bound to the
        // lifecycle, so it can finish after the dialog is gone, and its outcome goes to shared
        // singleton handlers.
        if (AppPreferences.isSyncRecentReadManga()) {
            Observable<Boolean> serverObservable = RepositoryManager.getInstance()
                                                                    .getRecentRepository()
                                                                    .removeRecentMangas(ids);
            SchedulerTransformers.<Boolean>applySchedulers().call(serverObservable)
                       .subscribe(ResetRecentMangaAction.getInstance(), RecentMangaErrorHandler.getInstance());
        }

        Observable<Boolean> localObservable = RepositoryManager.getInstance().getRecentRepository().deleteRecentMangas(ids);
        // Only the local deletion is bound to the dialog's lifecycle. Its success and failure
        // handlers hold a reference to this fragment.
        localObservable = this.<Boolean>bindToLifecycle().call(localObservable);
        SchedulerTransformers.<Boolean>applySchedulers()
                   .call(localObservable)
                   .subscribe(new RecentRemoveSuccessHandler(this), new RecentRemoveFailureHandler(this));
    }

    public static void onRemoveSuccess() {
        // can do nothing
    }

    /**
     * Server-removal failures are only logged; the local deletion proceeds regardless.
     */
    public static void onRemoveError(Throwable e) {
        LogUtils.error(e, "remove recent mangas server fail");
    }
}
