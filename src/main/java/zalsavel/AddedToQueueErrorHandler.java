package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.AddedToQueueDialog;

import java.lang.invoke.LambdaForm$Hidden;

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
  @LambdaForm$Hidden
  public void accept(Object throwable) {
    AddedToQueueDialog.doNothing();
  }
}
