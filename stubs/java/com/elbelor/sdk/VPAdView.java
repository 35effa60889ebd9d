// Stand-in for the elbelor ad SDK (vendor SDK, not served; much of it is compiled into the app under zalsavel names): the view an ad is shown in. Ads of
// mediated networks are shown by their own listener; the SDK's own (MRAID) ads never load here.
package com.elbelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elbelor.sdk.ad.Ad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import zalsavel.AdViewListener;

public class VPAdView extends FrameLayout {
    /** The views alive, to resume and pause with their activity. */
    private static final Set<VPAdView> VIEWS = Collections.newSetFromMap(new WeakHashMap<VPAdView, Boolean>());

    private Ad currentAd;

    /** Told when the ad has been shown, and when it has been released. */
    public interface ShownListener {
        void onShown();

        void onReleased();
    }

    /** Options of an ad request. */
    public static class aux {
    }

    public VPAdView(Context context) {
        super(context);
        register(this);
    }

    public VPAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        register(this);
    }

    private static void register(VPAdView view) {
        synchronized (VIEWS) {
            VIEWS.add(view);
        }
    }

    private static ArrayList<VPAdView> viewsOf(Activity activity) {
        ArrayList<VPAdView> views = new ArrayList<>();
        synchronized (VIEWS) {
            for (VPAdView view : VIEWS) {
                if (view.getContext() == activity) {
                    views.add(view);
                }
            }
        }
        return views;
    }

    /** The activity resumed: resumes the ads shown in its views. */
    public static void ˋ(Activity activity) {
        for (VPAdView view : viewsOf(activity)) {
            AdViewListener listener = view.currentListener();
            if (listener != null) {
                listener.pause2();
            }
        }
    }

    /** The activity paused: pauses the ads shown in its views. */
    public static void ॱ(Activity activity) {
        for (VPAdView view : viewsOf(activity)) {
            AdViewListener listener = view.currentListener();
            if (listener != null) {
                listener.load();
            }
        }
    }

    /** Shows the ad in place of the current one. */
    public void ˋ(Ad ad) {
        if (ad == null) {
            return;
        }
        ˊ();
        currentAd = ad;
        AdViewListener listener = ad.getViewListener();
        if (listener != null) {
            listener.show(this, null);
        }
    }

    /** Releases the ad shown, if any, and empties the view. */
    public void ˊ() {
        AdViewListener listener = currentListener();
        currentAd = null;
        if (listener != null) {
            listener.release();
        }
        removeAllViews();
    }

    private AdViewListener currentListener() {
        return currentAd == null ? null : currentAd.getViewListener();
    }
}
