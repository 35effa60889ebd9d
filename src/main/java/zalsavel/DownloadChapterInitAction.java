/*
 * Holds one shared stateless Action1 that ignores its argument and calls the fragment's static
 * noOp.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;
import rx.functions.Action1;


public final class DownloadChapterInitAction implements Action1 {
  /**
   * Built once when the class loads; the private constructor leaves getInstance as the only
   * access.
   */
  private static final DownloadChapterInitAction INSTANCE = new DownloadChapterInitAction();

  private DownloadChapterInitAction() {
  }

  public static DownloadChapterInitAction getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object ignored) {
    DownloadChapterListDialogFragment.noOp();
  }
}
