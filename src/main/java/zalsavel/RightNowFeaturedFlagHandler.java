package zalsavel;

import com.zalsavel.mangarock.android.screens.main.featured.RightNowFeaturedFragment;


/**
 * Reloads the reading list only when the flag is true. A null flag throws on unboxing.
 */
public final class RightNowFeaturedFlagHandler implements ResultCallback {
  private final RightNowFeaturedFragment fragment;

  public RightNowFeaturedFlagHandler(RightNowFeaturedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void accept(Object b) {
    RightNowFeaturedFragment fragment = this.fragment;
    if ((Boolean) b) {
      fragment.refreshReadingList();
    }
  }
}
