package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;


/**
 * Shared error callback for adapter loading. The argument is cast to Throwable and logged by the
 * fragment's static method.
 */
public final class DownloadChapterFailureHandler implements ResultCallback {
  private static final DownloadChapterFailureHandler INSTANCE = new DownloadChapterFailureHandler();

  private DownloadChapterFailureHandler() {
  }

  public static DownloadChapterFailureHandler getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object throwable) {
    DownloadChapterListDialogFragment.logAdapterLoadError((Throwable) throwable);
  }
}
