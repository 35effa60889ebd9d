/*
 * Edit dialog over downloaded mangas: the base dialog shows them with a chapter-count adapter, and
 * clearing the selection asks for confirmation before deleteAll removes the downloads of the
 * selected mangas. On success EditDialogDismissHandler receives this fragment, and on error
 * DeleteChapterErrorHandler does.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.database.Cursor;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import zalsavel.ChapterCountAdapter;
import zalsavel.DeleteChapterClickListener;
import zalsavel.DeleteChapterErrorHandler;
import zalsavel.DialogUtils;
import zalsavel.EditDialogDismissHandler;
import zalsavel.ListCursorAdapterBase;
import rx.Observable;
import zalsavel.SchedulerTransformers;

public class EditDownloadedMangaDialogFragment extends BaseEditSelectionMangaDialogFragment {

    @Override
    protected final ListCursorAdapterBase createAdapter() {
        return new ChapterCountAdapter(getContext(), null, null, false, 0, 0, -1);
    }

    @Override
    protected final Observable<Cursor> createCursorObservable() {
        return RepositoryManager.getInstance().getMangaRepository().getDownloadedMangas(null);
    }

    @Override
    protected final void onClearSelection() {
        // Deletion waits for the user to confirm; the click listener is given this fragment.
        DialogUtils.showSimpleDialog(getContext(), R.string.dialog_title_alert, R.string.alert_delete_selected_downloads, R.string.alert_delete,
                DeleteChapterClickListener.create(this));
    }

    /**
     * Shows a progress dialog first, then sends the ids held in adapter.selectedIds when the
     * request is built.
     */
    public final void deleteAll() {
        showProgressDialog(0, R.string.pleaseWait);
        Observable<Boolean> deleteObservable = RepositoryManager.getInstance().getMangaRepository().deleteDownloadedMangas(adapter.selectedIds);
        Observable lifecycleObservable = (Observable) this.<Boolean>bindToLifecycle().call(deleteObservable);
        ((Observable) SchedulerTransformers.applySchedulers().call(lifecycleObservable))
                .subscribe(
                        new EditDialogDismissHandler(this),
                        new DeleteChapterErrorHandler(this)
                );
    }

    @Override
    protected final String getDialogTitle() {
        return getString(R.string.download_manga);
    }
}
