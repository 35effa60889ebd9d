/*
 * Holds one shared stateless Action1 that ignores its argument and calls the fragment's static
 * noOpAction.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;
import rx.functions.Action1;


public final class DownloadChapterRefreshAction implements Action1 {
  /**
   * Built once when the class loads; the private constructor leaves getInstance as the only
   * access.
   */
  private static final DownloadChapterRefreshAction INSTANCE = new DownloadChapterRefreshAction();

  private DownloadChapterRefreshAction() {
  }

  public static DownloadChapterRefreshAction getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object ignored) {
    DownloadChapterListDialogFragment.noOpAction();
  }
}
