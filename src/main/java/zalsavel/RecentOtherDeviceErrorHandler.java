/*
 * Holds one shared stateless Action1 that passes a received throwable to the fragment's static
 * onLoadError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.recent.RecentOtherDeviceFragment;
import rx.functions.Action1;


public final class RecentOtherDeviceErrorHandler implements Action1 {
  /**
   * Built once when the class loads; the private constructor leaves getInstance as the only
   * access.
   */
  private static final RecentOtherDeviceErrorHandler INSTANCE = new RecentOtherDeviceErrorHandler();

  private RecentOtherDeviceErrorHandler() {
  }

  public static RecentOtherDeviceErrorHandler getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object throwable) {
    RecentOtherDeviceFragment.onLoadError((Throwable) throwable);
  }
}
