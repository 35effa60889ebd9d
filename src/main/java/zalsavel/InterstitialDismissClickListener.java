/*
 * Click handler that dismisses a LocalInterstitialAdFragment on any tap, with no logging or link
 * handling. Instances come from the static create factory because the constructor is private.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.views.LocalInterstitialAdFragment;

public final class InterstitialDismissClickListener implements View.OnClickListener {
  private final LocalInterstitialAdFragment fragment;

  @Override
  public final void onClick(View view) {
     fragment.dismiss();
  }

  private InterstitialDismissClickListener(LocalInterstitialAdFragment fragment) {
     this.fragment = fragment;
  }

  public static InterstitialDismissClickListener create(LocalInterstitialAdFragment fragment) {
     return new InterstitialDismissClickListener(fragment);
  }
}
