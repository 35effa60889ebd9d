/*
 * Holds one shared stateless Action1 that passes a received throwable to the fragment's static
 * logChapterLoadError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DeleteChapterListDialogFragment;
import rx.functions.Action1;


public final class DeleteChapterListFailureHandler implements Action1 {
  /**
   * Built once when the class loads; the private constructor leaves getInstance as the only
   * access.
   */
  private static final DeleteChapterListFailureHandler INSTANCE = new DeleteChapterListFailureHandler();

  private DeleteChapterListFailureHandler() {
  }

  public static DeleteChapterListFailureHandler getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object throwable) {
    // An argument that is not a Throwable throws ClassCastException before anything is logged.
    DeleteChapterListDialogFragment.logChapterLoadError((Throwable) throwable);
  }
}
