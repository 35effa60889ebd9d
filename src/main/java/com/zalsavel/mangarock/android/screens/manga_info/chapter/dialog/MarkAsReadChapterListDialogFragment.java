/*
 * Lists a manga's chapters in selection mode and marks the selected ones read or unread through
 * the chapter repository. The menu's mark item is enabled only while something is selected, and
 * the read and unread entries both call setMenuItemsVisible with a direction flag. That method
 * shows progress, submits the ids and passes success to MarkAsReadDismissTask along with the start
 * time; errors close the progress dialog unless the activity is gone.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseSelectionChapterListDialogFragment;

import java.util.Collection;

import rx.functions.Action1;
import zalsavel.ChapterAdapter;
import zalsavel.SchedulerTransformers;
import zalsavel.MarkAsReadDismissTask;
import zalsavel.MarkAsReadErrorHandler;
import zalsavel.MarkAsReadLoadErrorHandler;
import rx.Observable;
import zalsavel.SelectedChaptersSetter;

public class MarkAsReadChapterListDialogFragment extends BaseSelectionChapterListDialogFragment<Integer> {
    private MenuItem markReadMenuItem;
    public SelectionCallback selectionCallback;
    /**
     * Created in onCreate, so it is null before then; a Handler built with no arguments uses the
     * looper of the thread that runs onCreate.
     */
    public Handler handler;

    public static MarkAsReadChapterListDialogFragment newInstance(int mangaId, boolean showNewIndicator) {

        Bundle args = new Bundle();

        MarkAsReadChapterListDialogFragment fragment = new MarkAsReadChapterListDialogFragment();
        args.putInt("manga-id", mangaId);
        args.putBoolean("show-new-indicator", showNewIndicator);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public void onDestroyView() {
        // These overrides only log the lifecycle step before delegating to the base class.
        logger.debug("onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        logger.debug("onDestroy");
        super.onDestroy();
    }

    @Override
    protected final BaseChapterAdapter<Integer> createAdapter() {
        final ChapterAdapter adapter = new ChapterAdapter(getContext(), null, null, false, 0, 0, -1, true, showNewIndicator, null);
        // Selection mode is on from creation, so chapters can be ticked without a long press or
        // other trigger.
        adapter.setSelectionMode(true);
        return adapter;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Mark-as-read passes true and mark-as-unread passes false to the same method; any other
        // item falls through to the base class.
        switch (menuItem.getItemId()) {
            case R.id.action_mark_as_read:
                setMenuItemsVisible(true);
                return true;
            case R.id.action_mark_as_unread:
                setMenuItemsVisible(false);
                return true;
        }

        return super.onMenuItemClick(menuItem);
    }

    @Override
    protected void setupChapters() {
        Observable<Cursor> cursorObservable = RepositoryManager.getInstance().getChapterRepository().getChapterCursor(mangaId, false);
        Observable boundCursor = (Observable) this.<Cursor>bindToLifecycle().call(cursorObservable);
        ((Observable) SchedulerTransformers.mainThread().call(boundCursor))
                .subscribe((Action1<Cursor>) cursor -> swapCursor(cursor), MarkAsReadErrorHandler.getInstance());

        // Only with the indicator enabled are the new-chapter ids fetched and handed to
        // SelectedChaptersSetter.
        if (showNewIndicator) {
            Observable<Collection<Integer>> selectedObservable = RepositoryManager.getInstance().getChapterRepository().getFavoriteNewChapterIds(mangaId);
            Observable boundSelected = (Observable) this.<Collection<Integer>>bindToLifecycle().call(selectedObservable);
            ((Observable) SchedulerTransformers.mainThread().call(boundSelected))
                    .subscribe(new SelectedChaptersSetter(adapter), MarkAsReadLoadErrorHandler.getInstance());
        }
    }

    /**
     * Logging helpers for the cursor and new-chapter loads; both use the same message.
     */
    public static void logCursorLoadError(Throwable e) {
        logger.error(e, "Load data error");
    }

    public static void logNewChaptersLoadError(Throwable e) {
        logger.error(e, "Load data error");
    }

    @Override
    protected final int getMenuResId() {
        return R.menu.menu_chapter_mark_as_read;
    }

    @Override
    protected final void setupMenu(Menu menu) {
        // findItem can return null if the menu resource lacks this id, so every later use checks
        // for null.
        markReadMenuItem = menu.findItem(R.id.action_mark);
        if (markReadMenuItem != null) {
            markReadMenuItem.setEnabled(adapter.selectedItems.size() > 0);
        }
    }

    @Override
    protected final void onPrepareMenu(Menu menu) {
        super.onPrepareMenu(menu);
        // Re-checks the selection each time the menu is prepared, so the item is disabled when
        // nothing is selected.
        if (markReadMenuItem != null) {
            markReadMenuItem.setEnabled(adapter.selectedItems.size() > 0);
        }
    }

    /**
     * Marks the selected chapters read when isRead is true and unread when it is false. The start
     * time is taken before the progress dialog appears and, together with the ids and the flag,
     * goes to MarkAsReadDismissTask when the update succeeds.
     */
    private void setMenuItemsVisible(boolean isRead) {
        final long startTime = System.currentTimeMillis();
        final Collection<Integer> chapterIds = adapter.selectedItems;

        showProgressDialog(0, R.string.loading);
        Observable<Boolean> markObservable = RepositoryManager.getInstance().getChapterRepository().markRead(chapterIds, isRead);
        Observable boundMark = (Observable) this.<Boolean>bindToLifecycle().call(markObservable);
        ((Observable) SchedulerTransformers.mainThread().call(boundMark))
                .subscribe(new MarkAsReadDismissTask(this, startTime, chapterIds, isRead), (Action1<Throwable>) e -> {
                    // If the fragment is detached or its activity is finishing, the error is
                    // neither logged nor used to close dialogs.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    logger.error(e, "Load data error");
                    // Dismiss failures are ignored, so an error path never throws from here.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e1) {
                            // ignored
                        }
                    }
                });
    }

    public interface SelectionCallback {
        /**
         * Callback to handle the user marking the chapters as read or unread.
         *
         * @param select Whether the chapters have been marked to be read or unread.  True if marked to be read, false if marked to be unread.
         */
        void onChaptersMarked(Collection<Integer> chapterIds, boolean select);
    }
}
