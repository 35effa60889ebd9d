/*
 * Pushes MRAID-style events into a page whenever it finishes loading in a WebView. It sends four
 * change events to a page-side `window.mraidbridge` object in a fixed order: state loading,
 * placement and size properties, feature support flags, then state default. It then schedules a
 * ready event 100 ms later. Every injection checks that the weakly held context is not a destroyed
 * or finishing Activity and that the WebView still exists, and fireStateChange sends later state
 * changes through the same executeJs path. Each script starts with `window.mraidbridge &&`, so a
 * page without the bridge ignores it.
 */
package zalsavel;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MraidWebViewClient extends WebViewClient {

    private final static String TAG = MraidWebViewClient.class.getSimpleName();

    /**
     * Held weakly so this client does not keep the view or its Activity alive; get() returns null
     * once either is collected, and each use checks for that.
     */
    private final WeakReference<WebView> webViewRef;
    private final WeakReference<Context> contextRef;

    public MraidWebViewClient(final WebView webView, final Context context) {
        webViewRef = new WeakReference<WebView>(webView);
        contextRef = new WeakReference<Context>(context);
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        SdkLogger.debug(TAG, "onPageFinished");

        JSONObject params = new JSONObject();
        try {
            params.put("state", "loading");
            // Formatting with "%s" yields the script unchanged; executeJs adds the "javascript:"
            // prefix.
            executeJs(String.format(
                    "%s", "window.mraidbridge && window.mraidbridge.fireChangeEvent(" + params.toString() + ")"));
        } catch (JSONException e) {
            SdkErrorReporter.reportException(e);
        }

        params = new JSONObject();
        try {
            // maxSize comes from the display size and screenSize from the full screen size of the
            // same context.
            params.put("placementType", "interstitial")
                .put("viewable", true)
                .put("maxSize", ScreenUtils.toJson(ScreenUtils.getDisplaySize(contextRef.get())))
                .put("screenSize", ScreenUtils.toJson(ScreenUtils.getScreenSize(contextRef.get())));
            executeJs(String.format(
                    "%s", "window.mraidbridge && window.mraidbridge.fireChangeEvent(" + params.toString() + ")"));
        } catch (JSONException e) {
            SdkErrorReporter.reportException(e);
        }

        params = new JSONObject();
        try {
            final JSONObject supports = new JSONObject();
            supports.put("sms", false).put("calendar", false).put("storePicture", false)
                    .put("inlineVideo", true).put("blockCampaign", true).put("floatVideo", true);
            params.put("supports", supports);
            executeJs(String.format(
                    "%s", "window.mraidbridge && window.mraidbridge.fireChangeEvent(" + params.toString() + ")"));
        } catch (JSONException e) {
            SdkErrorReporter.reportException(e);
        }

        params = new JSONObject();
        try {
            params.put("state", "default");
            executeJs(String.format(
                    "%s", "window.mraidbridge && window.mraidbridge.fireChangeEvent(" + params.toString() + ")"));
        } catch (JSONException e) {
            SdkErrorReporter.reportException(e);
        }

        // This URL already carries the "javascript:" prefix, so it is passed straight to loadUrl
        // rather than through executeJs, which would prefix it a second time.
        final String readyUrl = "javascript:" + "window.mraidbridge && window.mraidbridge.fireReadyEvent()";
        SdkLogger.debug(TAG, readyUrl);
        final WebView webView = webViewRef.get();
        if (webView != null) {
            // Runs on the view's thread after 100 ms, so it repeats the Activity checks because
            // the Activity may have finished in the meantime.
            webView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    final Context context = contextRef.get();
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity == null) {
                            return;
                        } else if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                            return;
                        }
                        if (activity.isFinishing()) {
                            return;
                        }
                    }
                    try {
                        final WebView webView = webViewRef.get();
                        if (webView != null) {
                            webView.loadUrl(String.format(
                                    "%s", readyUrl));
                        }
                    } catch (Exception ignore) {
                        SdkErrorReporter.reportException(ignore);
                    }
                }
            }, 100);
        }
    }

    /**
     * Wraps one state in a change event; for example "expanded" produces
     * fireChangeEvent({"state":"expanded"}). If the JSON cannot be built, the error is reported
     * and nothing is sent.
     */
    public final void fireStateChange(final String state) {
        JSONObject params = new JSONObject();
        try {
            params.put("state", state);
        } catch (JSONException e) {
            SdkErrorReporter.reportException(e);
            return;
        }
        executeJs(String.format(
                "%s", "window.mraidbridge && window.mraidbridge.fireChangeEvent(" + params.toString() + ")"));
    }

    /**
     * The Runnable is run at once on the calling thread, not posted, so callers must already be on
     * the WebView's UI thread for loadUrl.
     */
    public final void executeJs(final String javascript) {
        SdkLogger.debug(TAG, "javascript:" + javascript);
        new Runnable() {
            @Override
            public void run() {

                final Context context = contextRef.get();
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (activity == null) {
                        return;
                    } else if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                        return;
                    }
                    if (activity.isFinishing()) {
                        return;
                    }
                }
                try {
                    WebView webView = webViewRef.get();
                    if (webView != null) {
                        // A "javascript:" URL makes loadUrl evaluate the script in the current
                        // page instead of navigating away from it.
                        webView.loadUrl(String.format(
                                "javascript:%s", javascript));
                    }
                } catch (Exception ignore) {
                    SdkErrorReporter.reportException(ignore);
                }
            }
        }.run();
    }
}
