/*
 * Shows one bottom banner at a time, picked from an ordered list of BannerEntry networks in which
 * earlier entries take priority. refresh() skips entries with five or more failures, makes the
 * first loaded entry current and hides the rest, asks entries that are not yet loaded to load,
 * then queues message 22 on the shared handler for the next refresh. show() slides the current
 * entry's view in, so refresh() must have set currentNetwork and adView first. A connectivity
 * change or a fully failed list rewinds through resetToTop(), and release() unregisters the
 * listener and destroys every entry.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubView;
import com.zalsavel.mangarock.android.lib.downloads.DownloadReceiver;
import com.elbelor.sdk.VPAdView;

import java.lang.ref.WeakReference;
import java.util.List;

import zalsavel.BannerEntry;
import zalsavel.LocalBannerEntry;
import zalsavel.TagLogger;

public class BottomAdContainer extends RelativeLayout implements DownloadReceiver.ConnectivityListener {
  private static final TagLogger logger = TagLogger.builder().tag("BottomBannerAdContainer").build();
  WeakReference<PhotoViewer> viewerRef;
  ImageButton localAdButton;
  /**
   * Starts one full own height below the resting position and ends at it. hideAnimation runs
   * the same path in reverse.
   */
  Animation slideInAnimation = new TranslateAnimation(
          TranslateAnimation.ABSOLUTE, 0,
          TranslateAnimation.ABSOLUTE, 0,
          TranslateAnimation.RELATIVE_TO_SELF, 1,
          TranslateAnimation.RELATIVE_TO_SELF, 0);
  Animation hideAnimation = new TranslateAnimation(
          TranslateAnimation.ABSOLUTE, 0,
          TranslateAnimation.ABSOLUTE, 0,
          TranslateAnimation.RELATIVE_TO_SELF, 0,
          TranslateAnimation.RELATIVE_TO_SELF, 1);
  static String[] NETWORK_NAMES = {"elbelor", "mopub"};
  List<String> networkNames;

  Handler handler;
  List<BannerEntry> networks;
  BannerEntry currentNetwork;
  /**
   * Where refresh() starts scanning; it only moves forward past failed entries until resetToTop()
   * sets it back to 0.
   */
  int networkIndex;
  VPAdView vpAdView;
  MoPubView mopubView;
  View adView;
  /**
   * Zero or negative turns off the timed refresh, except while a LocalBannerEntry is current.
   */
  int refreshIntervalMs;

  public BottomAdContainer(Context context) {
    super(context);
  }

  public BottomAdContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BottomAdContainer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * reset() and clearAnimation() restart the slide-in from the bottom even if one is already
   * running.
   */
  final void show() {
    currentNetwork.refresh();
    slideInAnimation.reset();
    adView.clearAnimation();
    adView.startAnimation(slideInAnimation);
    adView.setVisibility(View.VISIBLE);
  }

  final void refresh(boolean alwaysShow) {
    logger.debug("Refreshing BannerAd");
    // Example: fail counts [5, 7, 2] leave networkIndex at 2.
    while (networkIndex < networks.size() && networks.get(networkIndex).getFailCount() >= 5) {
      networkIndex++;
    }

    // Clearing every count lets the scan below start again from entry 0 in this same call.
    if (networkIndex >= networks.size()) {
      // No network with failCount < 5
      resetToTop();
    }

    BannerEntry lastNetwork = null;
    boolean visibleNetworkFound = false;

    for (int i = networkIndex; i < networks.size(); i++) {
      final BannerEntry banner = networks.get(i);
      if (banner.isLoaded()) {
        if (!visibleNetworkFound) {
          currentNetwork = banner;
          adView = banner.getView();
          visibleNetworkFound = true;
        } else {
          banner.getView().setVisibility(View.INVISIBLE);
        }
        // A loaded entry clears the fail counts of every lower-priority entry after it, so they
        // start from zero again.
        for (int j = i + 1; j < networks.size(); j++) {
          final BannerEntry nextBanner = networks.get(j);
          nextBanner.resetFailCount();
        }
      } else {
        banner.getView().setVisibility(View.INVISIBLE);
        // Loads run top-down: the first scanned entry always loads, and a later one loads only if
        // the entry above it has failed at least once. With A and B both unloaded and A's count at
        // 0, only A loads.
        if (!visibleNetworkFound && (lastNetwork == null || lastNetwork.getFailCount() > 0)) {
          banner.load();
        }
      }
      lastNetwork = banner;

    }

    if (alwaysShow) {
      show();
    }

    // Local banners are rescheduled after a fixed 10 seconds
    if ((refreshIntervalMs > 0 || currentNetwork instanceof LocalBannerEntry) && !handler.hasMessages(22)) {
      // The hasMessages check keeps at most one message 22 pending, so repeated refresh() calls do
      // not stack timers.
      handler.sendEmptyMessageDelayed(22, (currentNetwork instanceof LocalBannerEntry)? 10000L : refreshIntervalMs);
    }
  }

  final void resetToTop() {
    networkIndex = 0;
    for (int i = 0; i < networks.size(); i++) {
      networks.get(i).resetFailCount();
    }
  }

  final void release() {
    DownloadReceiver.removeConnectivityListener(this);
    for (BannerEntry entry : networks) {
      entry.destroy();
    }
  }

  @Override
  public final void onConnectivityChanged() {
    logger.debug("Wifi connected. Reset to the top network.");
    resetToTop();
  }
}
