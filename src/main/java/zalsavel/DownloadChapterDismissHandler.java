package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;


/**
 * Dismisses the fragment whatever result arrives, including null.
 */
public final class DownloadChapterDismissHandler implements ResultCallback {
  private final DownloadChapterListDialogFragment fragment;

  public DownloadChapterDismissHandler(DownloadChapterListDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void accept(Object ignored) {
    fragment.dismiss();
  }
}
