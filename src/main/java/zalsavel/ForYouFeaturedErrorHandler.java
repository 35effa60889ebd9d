package zalsavel;

import com.zalsavel.mangarock.android.screens.main.featured.ForYouFeaturedFragment;


/**
 * Shared stateless error callback. The argument must be a Throwable and goes to the fragment's
 * static handler.
 */
public final class ForYouFeaturedErrorHandler implements ResultCallback {
  private static final ForYouFeaturedErrorHandler INSTANCE = new ForYouFeaturedErrorHandler();

  private ForYouFeaturedErrorHandler() {
  }

  public static ForYouFeaturedErrorHandler getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object throwable0) {
    ForYouFeaturedFragment.onRefreshError((Throwable) throwable0);
  }
}
