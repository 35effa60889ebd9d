package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;


/**
 * Shared callback that ignores its argument and only calls DownloadChapterListDialogFragment.noOp.
 */
public final class DownloadChapterInitAction implements ResultCallback {
  private static final DownloadChapterInitAction INSTANCE = new DownloadChapterInitAction();

  private DownloadChapterInitAction() {
  }

  public static DownloadChapterInitAction getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object ignored) {
    DownloadChapterListDialogFragment.noOp();
  }
}
