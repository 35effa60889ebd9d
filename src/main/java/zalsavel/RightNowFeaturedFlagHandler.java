/*
 * Calls the fragment's reloadData when the received Boolean is true and does nothing when it is
 * false.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.featured.RightNowFeaturedFragment;
import rx.functions.Action1;


public final class RightNowFeaturedFlagHandler implements Action1 {
  private final RightNowFeaturedFragment fragment;

  public RightNowFeaturedFlagHandler(RightNowFeaturedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void call(Object b) {
    RightNowFeaturedFragment fragment = this.fragment;
    // Unboxing throws NullPointerException on a null argument.
    if ((Boolean) b) {
      fragment.reloadData();
    }
  }
}
