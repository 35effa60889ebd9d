/*
 * Lets the user select a manga's downloaded chapters and delete them. newInstance packs the manga
 * id and new-indicator flag into arguments. setupChapters loads the downloaded-chapter cursor and,
 * when requested, the ids of new chapters; both requests are bound to the fragment lifecycle and
 * scheduled through applySchedulers. The delete menu item is enabled only while the selection is
 * non-empty, and setupMenu, onSelectionCountChanged and updateToolbar each reapply that rule.
 * Choosing delete opens a confirmation dialog. deleteSelectedChapters shows a progress dialog and
 * sends the selected ids to the chapter repository.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseSelectionChapterListDialogFragment;

import java.util.Collection;

import rx.functions.Action1;
import zalsavel.ChapterAdapter;
import zalsavel.ChapterAdapterItemsHandler;
import zalsavel.DeleteChapterListClickListener;
import zalsavel.DeleteChapterListErrorHandler;
import zalsavel.DeleteChapterListFailureHandler;
import zalsavel.DeleteChapterListResultHandler;
import zalsavel.DialogUtils;
import rx.Observable;
import zalsavel.SchedulerTransformers;
import zalsavel.R;

public class DeleteChapterListDialogFragment extends BaseSelectionChapterListDialogFragment<Integer> {

  private MenuItem deleteMenuItem;

  /**
   * These keys are the same ones BaseSelectableChapterListDialogFragment.onCreate reads into
   * mangaId and showNewIndicator.
   */
  public static DeleteChapterListDialogFragment newInstance(int mangaId, boolean newIndicator) {
    DeleteChapterListDialogFragment fragment = new DeleteChapterListDialogFragment();
    Bundle args = new Bundle();
    args.putInt("manga-id", mangaId);
    args.putBoolean("show-new-indicator", newIndicator);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected final BaseChapterAdapter<Integer> createAdapter() {
    // The adapter is created with no cursor; setupChapters supplies data later through swapCursor.
    return new ChapterAdapter(getContext(), null, null, false, 0, 0, -1, true, showNewIndicator, null);
  }


  @Override public final boolean onMenuItemClick(MenuItem item) {
    // Deletion does not start here; the confirmation dialog's listener is built with this
    // fragment.
    if (item.getItemId() == R.id.delete) {
      DialogUtils.showSimpleDialog(getContext(), R.string.dialog_confirm_title, R.string.delete_chapters_message, R.string.button_delete, DeleteChapterListClickListener.newInstance(this));
    }
    // super still handles every item, including delete.
    return super.onMenuItemClick(item);
  }

  @Override
  protected final int getMenuResId() {
    return R.menu.menu_chapter_delete;
  }

  @Override
  protected final void setupMenu(Menu menu) {
    // findItem returns null if the inflated menu lacks the item, which the later null checks also
    // allow for.
    deleteMenuItem = menu.findItem(R.id.delete);
    if (deleteMenuItem != null) {
      deleteMenuItem.setEnabled(adapter.selectedItems.size() > 0);
    }
    logger.debug("onPostOptionMenuCreated");
  }

  /**
   * The base class handles the count first, then the delete item is re-enabled; a selection size
   * of 0 disables it.
   */
  @Override public final void onSelectionCountChanged(int size) {
    super.onSelectionCountChanged(size);
    if (deleteMenuItem != null) {
      deleteMenuItem.setEnabled(adapter.selectedItems.size() > 0);
    }
  }

  public final void deleteSelectedChapters() {
    // The progress dialog appears before the request. On success DeleteChapterListResultHandler
    // receives this fragment, and the error path below closes the dialog.
    showProgressDialog(0, R.string.deleting_progress);
    Observable<Boolean> deleteRequest = RepositoryManager.getInstance().getChapterRepository().deleteChapters(adapter.selectedItems);
    // Binding to the lifecycle stops delivery once the fragment's lifecycle ends.
    Observable boundDelete = (Observable) this.<Boolean>bindToLifecycle().call(deleteRequest);
    ((Observable) SchedulerTransformers.applySchedulers().call(boundDelete))
      .subscribe(new DeleteChapterListResultHandler(this),
        (Action1<Throwable>) error -> {
          // The dialog is dismissed only if it exists and is showing, and any exception from
          // dismiss is ignored before the error is logged.
          if (progressDialog != null && progressDialog.isShowing()) {
            try {
              progressDialog.dismiss();
            } catch (Exception e) {
              // the dialog may already be detached; nothing left to close
            }
          }
          logger.error(error, "error on delete selected downloaded chapters");
          error.printStackTrace();
        });
  }


  @Override
  protected final void updateToolbar() {
    super.updateToolbar();
    // Same enable rule as in setupMenu and onSelectionCountChanged, so all three stay consistent.
    if (deleteMenuItem != null) {
      deleteMenuItem.setEnabled(adapter.selectedItems.size() > 0);
    }
  }

  @Override
  protected final void setupChapters() {
    Observable<Cursor> chaptersRequest = RepositoryManager.getInstance().getChapterRepository().getDownloadedChapterCursor(mangaId, false);
    Observable boundChapters = (Observable) this.<Cursor>bindToLifecycle().call(chaptersRequest);
    ((Observable) SchedulerTransformers.applySchedulers().call(boundChapters))
      .subscribe((Action1<Cursor>) DeleteChapterListDialogFragment.this::swapCursor
        , DeleteChapterListErrorHandler.getInstance());
    // New-chapter ids are fetched only when the indicator is on, and they are passed to
    // ChapterAdapterItemsHandler with the adapter.
    if (showNewIndicator) {
      Observable<Collection<Integer>> newIdsRequest = RepositoryManager.getInstance().getChapterRepository().getNewChapterIds(mangaId);
      Observable boundNewIds = (Observable) this.<Collection<Integer>>bindToLifecycle().call(newIdsRequest);
      Observable scheduledNewIds = (Observable) SchedulerTransformers.applySchedulers().call(boundNewIds);
      scheduledNewIds.subscribe(new ChapterAdapterItemsHandler(adapter), DeleteChapterListFailureHandler.getInstance());

    }
  }

  /**
   * Logs with the shared "SELECTCHAPTER" logger; logChapterLoadError below writes the same
   * message.
   */
  public static void logDeleteLoadError(Throwable throwable) {
    logger.error(throwable, "load data error");
  }

  public static void logChapterLoadError(Throwable throwable) {
    logger.error(throwable, "load data error");
  }
}
