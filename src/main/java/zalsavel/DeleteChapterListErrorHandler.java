/*
 * Holds one shared stateless Action1 that passes a received throwable to the fragment's static
 * logDeleteLoadError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DeleteChapterListDialogFragment;
import rx.functions.Action1;


public final class DeleteChapterListErrorHandler implements Action1 {
  /**
   * Built once when the class loads; the private constructor leaves getInstance as the only
   * access.
   */
  private static final DeleteChapterListErrorHandler INSTANCE = new DeleteChapterListErrorHandler();

  private DeleteChapterListErrorHandler() {
  }

  public static DeleteChapterListErrorHandler getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object throwable) {
    // An argument that is not a Throwable throws ClassCastException before anything is logged.
    DeleteChapterListDialogFragment.logDeleteLoadError((Throwable) throwable);
  }
}
