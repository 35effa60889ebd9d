package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;


/**
 * Shared error callback. The argument must be a Throwable, logged by the fragment's rock-check
 * error logger.
 */
public final class DownloadChapterErrorHandler implements ResultCallback {
  private static final DownloadChapterErrorHandler INSTANCE = new DownloadChapterErrorHandler();

  private DownloadChapterErrorHandler() {
  }

  public static DownloadChapterErrorHandler getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object throwable) {
    DownloadChapterListDialogFragment.logRockCheckError((Throwable) throwable);
  }
}
