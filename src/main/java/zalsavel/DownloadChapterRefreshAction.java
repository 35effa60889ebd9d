package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;


/**
 * Shared callback that ignores its result and only calls
 * DownloadChapterListDialogFragment.noOpAction.
 */
public final class DownloadChapterRefreshAction implements ResultCallback {
  private static final DownloadChapterRefreshAction INSTANCE = new DownloadChapterRefreshAction();

  private DownloadChapterRefreshAction() {
  }

  public static DownloadChapterRefreshAction getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object ignored) {
    DownloadChapterListDialogFragment.noOpAction();
  }
}
