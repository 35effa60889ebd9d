package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.AddedToQueueDialog;


/**
 * Shared error callback. The error is not inspected; only AddedToQueueDialog.doNothing runs.
 */
public final class AddedToQueueErrorHandler implements ResultCallback {
  private static final AddedToQueueErrorHandler INSTANCE = new AddedToQueueErrorHandler();

  private AddedToQueueErrorHandler() {
  }

  public static AddedToQueueErrorHandler getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object throwable) {
    AddedToQueueDialog.doNothing();
  }
}
