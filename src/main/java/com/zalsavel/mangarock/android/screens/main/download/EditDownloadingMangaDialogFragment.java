/*
 * Edit dialog over the download queue: the base dialog loads mangas from getDownloadingMangas, and
 * each cursor is expanded by DownloadingChapterListBuilder into an item list that is swapped into
 * a selectable DownloadingMangaAdapter together with the cursor. Clearing the selection asks for
 * confirmation, then deleteAll deletes the selected mangas through deleteDownloadedMangas.
 * MangaFragmentDismisser handles success and MangaDialogDismisser handles errors.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.List;

import rx.functions.Action1;
import zalsavel.DialogUtils;
import zalsavel.DownloadingMangaAdapter;
import zalsavel.DownloadingChapterListBuilder;
import zalsavel.ListCursorAdapterBase;
import zalsavel.TagLogger;
import zalsavel.MangaDialogClickListener;
import zalsavel.MangaDialogDismisser;
import zalsavel.MangaFragmentDismisser;
import rx.Observable;
import zalsavel.SchedulerTransformers;

public class EditDownloadingMangaDialogFragment extends BaseEditSelectionMangaDialogFragment {
    private static final TagLogger log = TagLogger.builder().tag("DOWNLOADING").build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected final ListCursorAdapterBase createAdapter() {
        // Same adapter type as the queue screen, built with its fourth argument true where the
        // screen passes false.
        return new DownloadingMangaAdapter(getContext(), null, null, true, false, 0, 0, -1);
    }

    @Override
    protected final Observable<Cursor> createCursorObservable() {
        return RepositoryManager.getInstance().getMangaRepository().getDownloadingMangas();
    }

    @Override
    protected final void onCursorLoaded(Cursor cursor) {
        Context context = getContext();
        Observable listObservable = Observable.create(new DownloadingChapterListBuilder(context, cursor));
        Observable lifecycleObservable = (Observable) bindToLifecycle().call(listObservable);
        ((Observable) SchedulerTransformers.computationToMain().call(lifecycleObservable))
                .subscribe((Action1<List>) list -> {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    updateToolbar();
                    adapter.swapData(cursor, list);
                });
    }

    @Override
    protected final void onClearSelection() {
        // Deletion waits for the user to confirm; MangaDialogClickListener is given this fragment.
        DialogUtils.showSimpleDialog(getContext(), R.string.dialog_title_alert, R.string.alert_delete_selected_downloads, R.string.alert_delete,
                MangaDialogClickListener.of(this));
    }

    /**
     * Shows a progress dialog, then deletes the mangas whose ids are in adapter.selectedIds when
     * the request is built.
     */
    public final void deleteAll() {
        showProgressDialog(0, R.string.pleaseWait);
        Observable<Boolean> deleteObservable = RepositoryManager.getInstance().getMangaRepository().deleteDownloadedMangas(adapter.selectedIds);
        Observable lifecycleObservable = (Observable) this.<Boolean>bindToLifecycle().call(deleteObservable);
        ((Observable) SchedulerTransformers.applySchedulers().call(lifecycleObservable))
                .subscribe(
                        new MangaFragmentDismisser(this),
                        new MangaDialogDismisser(this)
                );
    }

    @Override
    protected final String getDialogTitle() {
        return getString(R.string.download_queue);
    }
}
