/*
 * Holds one shared stateless Action1 that takes a throwable and calls the dialog's static
 * doNothing, which gets no argument.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.AddedToQueueDialog;
import rx.functions.Action1;


public final class AddedToQueueErrorHandler implements Action1 {
  /**
   * Built once when the class loads; the private constructor leaves getInstance as the only
   * access.
   */
  private static final AddedToQueueErrorHandler INSTANCE = new AddedToQueueErrorHandler();

  private AddedToQueueErrorHandler() {
  }

  public static AddedToQueueErrorHandler getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object throwable) {
    AddedToQueueDialog.doNothing();
  }
}
