/*
 * Logs the received Boolean at debug level and calls the fragment's refresh only when it is true.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.featured.ForYouFeaturedFragment;
import rx.functions.Action1;


public final class ForYouFeaturedRefreshHandler implements Action1 {
  private final ForYouFeaturedFragment fragment;

  public ForYouFeaturedRefreshHandler(ForYouFeaturedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void call(Object success) {
    ForYouFeaturedFragment fragment = this.fragment;
    Boolean success0 = (Boolean) success;
    ForYouFeaturedFragment.LOG.debug("request refresh success : %s", success0);
    // Unboxing throws NullPointerException on null; false leaves only the log line.
    if (success0) {
      fragment.refresh();
    }
  }
}
