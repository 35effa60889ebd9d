/*
 * Runnable that reveals an image in a LocalInterstitialAdFragment with a 400 ms fade from
 * transparent to opaque, and then makes the fragment cancelable.
 */
package zalsavel;

import android.widget.ImageView;

import com.zalsavel.mangarock.android.views.LocalInterstitialAdFragment;

public final class FadeInRunnable implements Runnable {
  private final LocalInterstitialAdFragment fragment;
  private final ImageView imageView;

  @Override
  public final void run() {
     LocalInterstitialAdFragment fragment = this.fragment;
     ImageView imageView = this.imageView;
     // Alpha is reset to 0 before animating, so the fade always starts from invisible even if the
     // view was already showing.
     imageView.setAlpha(0.0F);
     imageView.animate().alpha(1.0F).setDuration(400L).start();
     // 0 is View.VISIBLE. Setting visibility after the animation starts shows nothing early
     // because alpha is already 0.
     imageView.setVisibility(0);
     fragment.setCancelable(true);
  }

  public FadeInRunnable(LocalInterstitialAdFragment fragment, ImageView imageView) {
     this.fragment = fragment;
     this.imageView = imageView;
  }
}
