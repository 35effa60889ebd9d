package zalsavel;

import com.zalsavel.mangarock.android.screens.main.recent.RecentOtherDeviceFragment;


/**
 * Shared error callback. The argument is cast to Throwable and handed to the fragment's static
 * load-error handler.
 */
public final class RecentOtherDeviceErrorHandler implements ResultCallback {
  private static final RecentOtherDeviceErrorHandler INSTANCE = new RecentOtherDeviceErrorHandler();

  private RecentOtherDeviceErrorHandler() {
  }

  public static RecentOtherDeviceErrorHandler getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object throwable) {
    RecentOtherDeviceFragment.onLoadError((Throwable) throwable);
  }
}
