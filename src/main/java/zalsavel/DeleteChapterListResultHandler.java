package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DeleteChapterListDialogFragment;


/**
 * On any result, closes the fragment's inner dialog if it is showing, then dismisses the fragment.
 */
public final class DeleteChapterListResultHandler implements ResultCallback {
  private final DeleteChapterListDialogFragment fragment;

  public DeleteChapterListResultHandler(DeleteChapterListDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void accept(Object ignored) {
    DeleteChapterListDialogFragment fragment = this.fragment;
    if (fragment.dialog != null && fragment.dialog.isShowing()) {
      // Failures while closing the inner dialog are swallowed so the fragment is still dismissed.
      try {
        fragment.dialog.dismiss();
      } catch (Exception ignore) {
      }
    }
    fragment.dismiss();
  }
}
