/*
 * Loads one AdMob banner for a slot on the main thread and reports the outcome through the batch
 * callback's notifier. Each load first claims the request's context in the shared weak contexts
 * list, and a second load for a context that is still listed fails at once with onError. The
 * banner is wrapped in a single SDK Ad. That Ad's view listener later inserts the AdView into a
 * container, and on release it destroys the view and frees the context. Gender and birthday from
 * the analytics config map are attached to the ad request as targeting.
 */
package zalsavel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.elbelor.sdk.VPAdView;
import com.elbelor.sdk.ad.Ad;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AdMobAdLoader extends AdLoader {

    private Map<String, InterstitialAd> interstitials = new HashMap<>();
    /**
     * Holds one weak entry per context with a pending or live banner; weak references keep a stale
     * entry from holding an activity alive. An entry whose context was collected reads null and
     * matches no real context.
     */
    List<WeakReference<Context>> contexts = new ArrayList<WeakReference<Context>>();

    @Override
    public final void loadAd(final AdConfig adConfig, final AdSlot adSlot, final BatchCallback callback) {
        Runnable loadRunnable = new Runnable() {

            public final void run() {

                Context currentContext = adConfig.context;
                boolean found = false;

                // Identity match on the context, so only the same object counts as a duplicate,
                // not an equal one.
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

                // The claim is released on load failure, on ad close, or on release(). A
                // successful load keeps it, so the context stays blocked until one of those
                // happens.
                contexts.add(new WeakReference<>(adConfig.context));

                final AdSize size;
                // An explicit slot dimension wins over the slot's AdSpaceSize, and a missing size
                // gives 0; for example width 0 with size 300x250 gives 300.
                int width = adSlot.width != 0 ? adSlot.width : (adSlot.size == null ? 0 : adSlot.size.width);
                int height = adSlot.height != 0 ? adSlot.height : (adSlot.size == null ? 0 : adSlot.size.height);

                // Only the four exact standard pairs map to named sizes; for example 320x100
                // becomes LARGE_BANNER, while 320x60 or an unset 0x0 falls through to a custom
                // AdSize.
                if(width == 320 && height == 50)
                    size = AdSize.BANNER;
                else if(width == 320 && height == 100)
                    size = AdSize.LARGE_BANNER;
                else if(width == 300 && height == 250)
                    size = AdSize.MEDIUM_RECTANGLE;
                else if(width == 728 && height == 90)
                    size = AdSize.LEADERBOARD;
                else
                    size = new AdSize(width, height);

                final Ad vpAd = new Ad(adConfig.adId, adConfig.adSpace);
                AdView temp = new AdView(adConfig.context);
                temp.setAdSize(size);
                temp.setAdUnitId(adSlot.adUnitId);
                final AdView view = temp;

                view.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The break right after remove is required, because advancing the for-each
                        // iterator after a removal would throw ConcurrentModificationException.
                        for (WeakReference<Context> referenceA : contexts) {
                            if (referenceA.get() == adConfig.context) {
                                contexts.remove(referenceA);
                                break;
                            }
                        }
                        callback.notifier.onError();
                    }

                    @Override
                    public void onAdClosed() {
                        for (WeakReference<Context> referenceA : contexts) {
                            if (referenceA.get() == adConfig.context) {
                                contexts.remove(referenceA);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        // The caller receives the wrapper Ad, not the AdView; the view reaches the
                        // screen only through show().
                        ArrayList<Ad> list = new ArrayList<>();
                        list.add(vpAd);
                        callback.notifier.onAdsLoaded(list);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // nothing
                    }

                    @Override
                    public void onAdOpened() {
                        // nothing
                    }
                });

                vpAd.setViewListener(new AdViewListener() {

                    private VPAdView.ShownListener shownListener;
                    // Weak, so once the AdView is collected show() adds nothing and release()
                    // skips cleanup but still reports onReleased.
                    private WeakReference<AdView> viewRef = new WeakReference<>(view);

                    @Override
                    public void show(VPAdView container, VPAdView.ShownListener shownListener) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER);
                        if (viewRef.get() != null)
                            container.addView(viewRef.get(), params);

                        // Kept so that release() can later report onReleased to the same listener.
                        this.shownListener = shownListener;

                        if (shownListener != null) {
                            shownListener.onShown();
                        }
                    }

                    @Override
                    public void pause2() {
                        if (viewRef.get() != null)
                            viewRef.get().resume();
                    }

                    @Override
                    public void load() {
                        if (viewRef.get() != null)
                            viewRef.get().pause();
                    }

                    @Override
                    public void release() {
                        if (viewRef.get() != null) {

                            // Looks the entry up through the view's own context, which is the
                            // context the AdView was built with.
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
                        return viewRef.get() != null ? viewRef.get().getAdSize().getWidth() : 0;
                    }

                    @Override
                    public int getPriority() {
                        return viewRef.get() != null ? viewRef.get().getAdSize().getHeight() : 0;
                    }
                });

                AdRequest.Builder builder = new AdRequest.Builder();
                // Targeting is added only when a config map exists; with no map the request
                // carries neither gender nor birthday.
                Map<String,String> gdidMap = AnalyticsSdk.getConfigMap();
                if(gdidMap != null)
                {
                    String genderString = gdidMap.get(AnalyticsSdk.KEY_GENDER );

                    // Matches "M" or "F" case-insensitively; any other value, or a missing key,
                    // sets GENDER_UNKNOWN.
                    if(  genderString != null ? genderString.equalsIgnoreCase("M") : false  ) {
                        builder.setGender( AdRequest.GENDER_MALE );
                    }
                    else if (  genderString != null ? genderString.equalsIgnoreCase("F") : false  ) {
                        builder.setGender( AdRequest.GENDER_FEMALE );
                    }
                    else {
                        builder.setGender( AdRequest.GENDER_UNKNOWN );
                    }

                    String birthday = gdidMap.get( AnalyticsSdk.KEY_BIRTH );

                    // matches() requires the whole string to be digits, and the greedy first group
                    // gives the last four digits to month and day. For example "19850314" yields
                    // 1985, 3, 14, and "850314" yields year 85. "1985-03-14" fails, so no birthday
                    // is set.
                    if(  !TextUtils.isEmpty( birthday ) && (birthday.length() >= 6)  )
                    {
                        Pattern p = Pattern.compile("^(\\d+)(\\d{2})(\\d{2})");
                        Matcher m = p.matcher( birthday );

                        if( m.matches() ) {
                            int y = Integer.parseInt(m.group(1)), mm = Integer.parseInt(m.group(2)), d = Integer.parseInt(m.group(3));
                            // GregorianCalendar months are zero-based
                            GregorianCalendar gc = new GregorianCalendar(y, mm - 1, d);
                            builder.setBirthday(gc.getTime());
                        }
                    }
                }

                // Copies the slot's child-directed flag onto every request, whether or not
                // targeting was added.
                builder.tagForChildDirectedTreatment( adSlot.childDirected );

                view.loadAd( builder.build() );
            }
        };

        // Runs inline when already on the main thread, otherwise posts to it, so the AdView is
        // always created and loaded on the main looper.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            loadRunnable.run();
        } else {
            (new Handler(Looper.getMainLooper())).post(loadRunnable);
        }
    }
}
