/*
 * Dialog that lists the chapters still queued for one manga so the user can select them and delete
 * their download tasks. setupChapters loads the queued chapters for mangaId and passes the cursor
 * to ChapterCursorConsumer, with errors going to DialogDismissAction. onChaptersLoaded swaps a
 * cursor and its chapter ids into the adapter. The delete item follows the selection size and
 * opens a confirmation, and deleteSelectedChapters removes the tasks, closes the dialog and
 * reports how many chapters went.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseSelectionChapterListDialogFragment;

import java.util.Collection;
import java.util.List;

import rx.functions.Action1;
import zalsavel.ChapterCursorConsumer;
import zalsavel.ChapterDialogClickListener;
import zalsavel.ChapterDialogDismisser;
import zalsavel.DialogDismissAction;
import zalsavel.DialogUtils;
import zalsavel.NamedChapterAdapter;
import rx.Observable;
import zalsavel.SchedulerTransformers;

/**
 * Selected items are Long values, and these are what deleteTasks receives.
 */
public class EditDownloadingChapterDialogFragment extends BaseSelectionChapterListDialogFragment<Long> {

    /**
     * Puts the manga id in the fragment arguments under manga-id, with show-new-indicator set to
     * false.
     */
    public static EditDownloadingChapterDialogFragment newInstance(int mangaId, boolean showNew) {
        EditDownloadingChapterDialogFragment fragment = new EditDownloadingChapterDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("manga-id", mangaId);
        bundle.putBoolean("show-new-indicator", false);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected final boolean hasChapters() {
        return false;
    }

    @Override
    protected final BaseChapterAdapter<Long> createAdapter() {
        return new NamedChapterAdapter(getContext(), null);
    }

    @Override
    protected final void setupChapters() {
        Observable<Cursor> cursorObservable = RepositoryManager.getInstance().getChapterRepository().getDownloadingChapters(mangaId);
        Observable lifecycleObservable = (Observable) this.<Cursor>bindToLifecycle().call(cursorObservable);
        ((Observable) SchedulerTransformers.applySchedulers().call(lifecycleObservable))
                .subscribe(new ChapterCursorConsumer(this), new DialogDismissAction(this));
    }

    public final void onChaptersLoaded(Cursor cursor, List chapterIds) {
        // Results that arrive after the activity is gone or finishing leave the adapter untouched.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        adapter.swapData(cursor, chapterIds);
    }

    @Override
    protected final int getMenuResId() {
        return R.menu.mr_delete;
    }

    MenuItem deleteMenuItem;

    @Override
    protected final void setupMenu(Menu menu) {
        deleteMenuItem = menu.findItem(R.id.delete);
        if (deleteMenuItem != null) {
            // Delete is enabled only while at least one chapter is selected. onSelectionCountChanged
            // repeats this check as the selection changes.
            deleteMenuItem.setEnabled(adapter.selectedItems.size() > 0);
        }
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        // Delete only opens the confirmation, whose listener is given this fragment; every other
        // item goes to the base handler.
        if (item.getItemId() == R.id.delete) {
            DialogUtils.showSimpleDialog(getContext(), R.string.dialog_title_alert, R.string.alert_delete_selected_downloads, R.string.alert_delete,
                    ChapterDialogClickListener.of(this));
            return true;
        }
        return super.onMenuItemClick(item);
    }

    /**
     * Keeps a reference to the selected collection so the toast can count it, e.g. three selected
     * chapters give the chapters_removed plural for 3. On success the progress dialog is closed if
     * showing, then the dialog itself; errors go to ChapterDialogDismisser.
     */
    public final void deleteSelectedChapters() {
        showProgressDialog(0, R.string.submitting_progress);
        final Collection collection = adapter.selectedItems;
        Observable<Boolean> deleteObservable = RepositoryManager.getInstance().getChapterRepository().deleteTasks(collection);
        Observable lifecycleObservable = (Observable) this.<Boolean>bindToLifecycle().call(deleteObservable);
        ((Observable) SchedulerTransformers.applySchedulers().call(lifecycleObservable))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public final void call(Boolean b) {
                        logger.debug("delete chapters success: %s", b);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            try {
                                // Any exception from this dismiss is swallowed, so dismiss() below
                                // still runs.
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                        dismiss();
                        // The toast is shown only when the host is a BaseActivity.
                        if (getActivity() instanceof BaseActivity) {
                            ((BaseActivity)getActivity()).showToast(getResources().getQuantityString(R.plurals.chapters_removed, collection.size(), collection.size()));
                        }
                    }
                }, new ChapterDialogDismisser(this));
    }

    @Override
    public final void onSelectionCountChanged(int mangaId) {
        // The base class runs first; before setupMenu, deleteMenuItem is null and nothing changes
        // here.
        super.onSelectionCountChanged(mangaId);
        if (deleteMenuItem != null) {
            deleteMenuItem.setEnabled(adapter.selectedItems.size() > 0);

        }
    }
}
