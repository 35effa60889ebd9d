/*
 * Click handler for a LocalInterstitialAdFragment that logs the click, opens the fragment's
 * appLink through AdUrlLauncher with the fragment's context, and then dismisses the fragment.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.views.LocalInterstitialAdFragment;

public final class InterstitialClickListener implements View.OnClickListener {
  private final LocalInterstitialAdFragment fragment;

  @Override
  public final void onClick(View view) {
     LocalInterstitialAdFragment fragment = this.fragment;
     LocalInterstitialAdFragment.LOCAL_INTERSTITIAL_PLACEMENT.debug("On click listener");
     // The link is opened before dismiss, so the context is read while the fragment is still
     // showing.
     AdUrlLauncher.open(fragment.getContext(), fragment.appLink);
     fragment.dismiss();
  }

  private InterstitialClickListener(LocalInterstitialAdFragment fragment) {
     this.fragment = fragment;
  }

  public static InterstitialClickListener create(LocalInterstitialAdFragment fragment) {
     return new InterstitialClickListener(fragment);
  }
}
