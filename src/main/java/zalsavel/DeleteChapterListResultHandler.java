/*
 * Ignores the value it receives, closes the fragment's progress dialog if one is showing, then
 * dismisses the fragment.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DeleteChapterListDialogFragment;
import rx.functions.Action1;


public final class DeleteChapterListResultHandler implements Action1 {
  private final DeleteChapterListDialogFragment fragment;

  public DeleteChapterListResultHandler(DeleteChapterListDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void call(Object ignored) {
    DeleteChapterListDialogFragment fragment = this.fragment;
    // Both checks come first, so a missing or hidden progress dialog is skipped.
    if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
      // Any exception from this dismiss is swallowed, so the fragment dismissal below still runs.
      try {
        fragment.progressDialog.dismiss();
      } catch (Exception ignore) {
      }
    }
    fragment.dismiss();
  }
}
