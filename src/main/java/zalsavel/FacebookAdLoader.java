/*
 * Loads one Facebook Audience Network banner on the main thread and reports the outcome through
 * the callback's notifier. It uses the same weak contexts list as the AdMob loader, so a context
 * with a pending or live banner rejects further loads. The size comes from the config's ad space
 * rather than the slot, and only banner and medium rectangle are supported. The wrapper Ad's view
 * listener shows the view in a container and, on release, frees the context and destroys the view.
 */
package zalsavel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.elbelor.sdk.VPAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FacebookAdLoader extends AdLoader {

    private Map<String, InterstitialAd> interstitials = new HashMap<>();
    /**
     * Holds one weak entry per context with a pending or live banner, matched by identity; an
     * entry is removed on error, on an unsupported size or on release.
     */
    List<WeakReference<Context>> contexts = new ArrayList<WeakReference<Context>>();

    @Override
    public final void loadAd(final AdConfig adConfig, final AdSlot adSlot, final BatchCallback callback) {
        Runnable loadRunnable = new Runnable() {

            public final void run() {

                Context currentContext = adConfig.context;
                boolean found = false;

                for (WeakReference<Context> referenceA : contexts) {
                    if (referenceA.get() == currentContext) {
                        found = true;
                        break;
                    }
                }

                if (found) {
                    callback.notifier.onError();
                    return;
                }

                contexts.add(new WeakReference<>(adConfig.context));

                AdSize size;
                // Any other ad space, such as a leaderboard, is rejected after the context has
                // already been claimed.
                if (adConfig.adSpace.equals(AdSpaceSize.BANNER))
                    size = AdSize.BANNER_HEIGHT_50;
                else if (adConfig.adSpace.equals(AdSpaceSize.MEDIUM_RECTANGLE))
                    size = AdSize.RECTANGLE_HEIGHT_250;
                else {
                    // Removing the last element undoes the add just made, because nothing can run
                    // between the add and this line on the same thread.
                    contexts.remove(contexts.size() - 1);
                    callback.notifier.onError();
                    return;
                }

                final com.elbelor.sdk.ad.Ad vpAd = new com.elbelor.sdk.ad.Ad(adConfig.adId, adConfig.adSpace);
                String placementId = adSlot.adUnitId;
                // The slot's ad unit id serves as the Facebook placement id.
                final AdView view = new AdView(adConfig.context, placementId, size);

                view.setAdListener(new AdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError adError) {
                        // Releases the context claim so a later load for the same context can
                        // proceed; the break avoids iterating after the removal.
                        for (WeakReference<Context> referenceA : contexts) {
                            if (referenceA.get() == adConfig.context) {
                                contexts.remove(referenceA);
                                break;
                            }
                        }
                        callback.notifier.onError();
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                        ArrayList<com.elbelor.sdk.ad.Ad> list = new ArrayList<>();
                        list.add(vpAd);
                        // A successful load keeps the context claimed until release().
                        callback.notifier.onAdsLoaded(list);
                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                        // nothing
                    }
                });

                vpAd.setViewListener(new AdViewListener() {

                    private VPAdView.ShownListener shownListener;
                    // Weak, so a collected view is skipped by show() and release(), while
                    // onReleased is still reported.
                    private WeakReference<AdView> viewRef = new WeakReference<>(view);

                    @Override
                    public void show(VPAdView container, VPAdView.ShownListener shownListener) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER);
                        if (viewRef.get() != null)
                            container.addView(viewRef.get(), params);

                        this.shownListener = shownListener;

                        if (shownListener != null) {
                            shownListener.onShown();
                        }
                    }

                    @Override
                    public void pause2() {
                        // nothing
                    }

                    @Override
                    public void load() {
                        // nothing
                    }

                    @Override
                    public void release() {
                        if (viewRef.get() != null) {

                            // Matches the claim through the context the AdView was built with.
                            Context currentContext = viewRef.get().getContext();

                            for (WeakReference<Context> referenceA : contexts) {
                                if (referenceA.get() == currentContext) {
                                    contexts.remove(referenceA);
                                    break;
                                }
                            }

                            viewRef.get().destroy();
                        }
                        if (shownListener != null) {
                            shownListener.onReleased();
                        }
                    }

                    @Override
                    public int getTimeout() {
                        return size.getWidth();
                    }

                    @Override
                    public int getPriority() {
                        return size.getHeight();
                    }
                });

                view.loadAd();
            }
        };

        // Inline on the main thread, otherwise posted there, so view creation always happens on
        // the main looper.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            loadRunnable.run();
        } else {
            (new Handler(Looper.getMainLooper())).post(loadRunnable);
        }
    }
}
