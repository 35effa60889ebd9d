/*
 * A full-window dialog fragment that shows an ad banner in a WebView. newInstance stores the
 * banner and app link as arguments, and onCreate reads them back. onCreateView stacks three
 * layers: the WebView, a transparent overlay that takes every touch and passes clicks to
 * InterstitialClickListener, and a hidden close button. A FadeInRunnable reveals the close button
 * after a delay. Loading runs through an Observable tied to the fragment lifecycle. While shown,
 * the activity is locked to sensor portrait. onDetach notifies the DismissListener and restores
 * the orientation recorded in onCreate.
 */
package com.zalsavel.mangarock.android.views;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalsavel.mangarock.android.screens.BaseFullWindowDialogFragment;

import zalsavel.FadeInRunnable;
import zalsavel.InterstitialClickListener;
import zalsavel.InterstitialDismissClickListener;
import zalsavel.TagLogger;
import rx.Observable;
import zalsavel.AdLoadSubscribe;
import zalsavel.AdLoadSubscriber;
import zalsavel.ReflectionHelper;
import zalsavel.SchedulerTransformers;
import zalsavel.R;

public class LocalInterstitialAdFragment extends BaseFullWindowDialogFragment {

    public static final TagLogger LOCAL_INTERSTITIAL_PLACEMENT = TagLogger.builder().tag("LOCALINTERSTITITAL").build();
    public String banner;
    public String appLink;
    public WebView webView;
    public DismissListener dismissListener;
    /**
     * This is the orientation the activity requested before the ad forced portrait. onDetach puts
     * it back.
     */
    private int initialOrientation;

    public static LocalInterstitialAdFragment newInstance(String banner, String appLink) {
        LocalInterstitialAdFragment f = new LocalInterstitialAdFragment();
        Bundle args = new Bundle();
        args.putString("banner", banner);
        args.putString("appLink", appLink);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is saved because a recreated fragment would otherwise read the forced portrait
        // value from the activity instead of the pre-ad orientation.
        outState.putInt("init-orientation", initialOrientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        banner = args.getString("banner", null);
        appLink = args.getString("appLink", null);
        if (savedInstanceState == null) {
            // The orientation is read from the activity only on first creation; onCreateView has
            // not yet forced portrait at this point.
            initialOrientation = getActivity().getRequestedOrientation();
        } else {
            initialOrientation = savedInstanceState.getInt("init-orientation", 0);
        }
        // A non-cancelable dialog fragment is not dismissed by the back key or by an outside
        // touch, so the close button is the only exit shown here.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A FrameLayout draws its children in the order they are added, so each later child sits
        // on top of the earlier ones.
        FrameLayout baseLayout = new FrameLayout(getContext());
        webView = new WebView(getContext());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(true);

        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);
        baseLayout.addView(webView);
        // make the webview unclickable
        View unclickableView = new View(getContext());
        lp =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        unclickableView.setLayoutParams(lp);
        // Because the overlay is added after the WebView and fills it completely, it receives
        // every touch instead of the WebView.
        baseLayout.addView(unclickableView);

        // The load Observable goes through the base class's bindToLifecycle transformer and then
        // SchedulerTransformers before AdLoadSubscriber subscribes. Both helper objects receive
        // this fragment.
        Observable loadUrl = Observable.create(new AdLoadSubscribe(this));
        loadUrl = (Observable) bindToLifecycle().call(loadUrl);
        loadUrl = (Observable) SchedulerTransformers.applySchedulers().call(loadUrl);
        loadUrl.subscribe(new AdLoadSubscriber(this));

        unclickableView.setClickable(true);
        unclickableView.setOnClickListener(InterstitialClickListener.create(this));
        ImageView dismissButton = new ImageView(getContext());
        // Sizes are given in dp. For example, at density 2.0 the button is 64 by 64 px with 16 px
        // margins at the top and right.
        float density = getResources().getDisplayMetrics().density;
        lp =
                new FrameLayout.LayoutParams((int) (32f * density), (int) (32f * density));
        int margin = (int) (8f * density);
        lp.setMargins(0, margin, margin, 0);
        lp.gravity = Gravity.RIGHT;
        dismissButton.setLayoutParams(lp);
        dismissButton.setImageResource(R.drawable.ad_close_button);
        dismissButton.setClickable(true);
        dismissButton.setOnClickListener(InterstitialDismissClickListener.create(this));
        // The button starts GONE; the FadeInRunnable posted below is what brings it into view.
        dismissButton.setVisibility(View.GONE);
        baseLayout.addView(dismissButton);

        Handler timerHandler = new Handler();
        Runnable r = new FadeInRunnable(this, dismissButton);
        int delaySeconds;
        try {
            // The delay in seconds is the Integer returned by a static, parameterless method found
            // through reflection.
            delaySeconds = (Integer) ((Class) ReflectionHelper.resolveClass(new char[]{})).getMethod("", null).invoke(null, null);
        } catch (Throwable e) {
            // Reflection wraps an exception thrown inside the invoked method, so its cause is
            // rethrown unchecked.
            throw sneakyThrow(e.getCause());
        }
        // The delay is multiplied by 1000L in long arithmetic to get milliseconds; for example, 5
        // becomes 5000.
        timerHandler.postDelayed(r, delaySeconds * 1000L);

        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        return baseLayout;
    }

    @Override
    public void onDetach() {
        // The listener is notified before the activity's orientation is restored.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        getActivity().setRequestedOrientation(initialOrientation);

        super.onDetach();
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T is unchecked, so a checked throwable escapes without a
        // throws clause. The RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    /**
     * onDetach calls this when a listener has been set on the public field.
     */
    public interface DismissListener {

        /**
         * Notifies when this fragment has been dismissed.
         */
        void onDismiss();
    }
}
