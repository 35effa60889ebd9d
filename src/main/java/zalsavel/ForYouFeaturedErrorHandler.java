/*
 * Holds one shared stateless Action1 that passes a received throwable to the fragment's static
 * onRefreshError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.featured.ForYouFeaturedFragment;
import rx.functions.Action1;


public final class ForYouFeaturedErrorHandler implements Action1 {
  /**
   * Built once when the class loads; the private constructor leaves getInstance as the only
   * access.
   */
  private static final ForYouFeaturedErrorHandler INSTANCE = new ForYouFeaturedErrorHandler();

  private ForYouFeaturedErrorHandler() {
  }

  public static ForYouFeaturedErrorHandler getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object throwable0) {
    ForYouFeaturedFragment.onRefreshError((Throwable) throwable0);
  }
}
