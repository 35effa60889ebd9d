/*
 * Ignores the value it receives and dismisses the held download chapter dialog fragment.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;
import rx.functions.Action1;


public final class DownloadChapterDismissHandler implements Action1 {
  private final DownloadChapterListDialogFragment fragment;

  public DownloadChapterDismissHandler(DownloadChapterListDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void call(Object ignored) {
    fragment.dismiss();
  }
}
