/*
 * Holds one shared stateless Action1 that passes a received throwable to the fragment's static
 * logCursorLoadError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;
import rx.functions.Action1;


public final class DownloadChapterFailureHandler implements Action1 {
  /**
   * Built once when the class loads; the private constructor leaves getInstance as the only
   * access.
   */
  private static final DownloadChapterFailureHandler INSTANCE = new DownloadChapterFailureHandler();

  private DownloadChapterFailureHandler() {
  }

  public static DownloadChapterFailureHandler getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object throwable) {
    // An argument that is not a Throwable throws ClassCastException before anything is logged.
    DownloadChapterListDialogFragment.logCursorLoadError((Throwable) throwable);
  }
}
