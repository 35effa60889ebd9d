/*
 * Creates the WebView-backed bridge for a tracked view. open builds the bridge, attaches a
 * JavaScript-enabled WebView whose client reacts to page completion, and loads an inline page
 * built by html. That page declares a global object named after the bridge's jsObjectName, which
 * collects dispatched events in its events array. The measurement script is added only when one is
 * configured.
 */
package zalsavel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * Opens the hidden page a tracker measures in: it defines the bridge object events are
 * dispatched to and loads the environment's measurement script. The bridge starts its session
 * once the page has loaded (PageFinishedClient).
 */
final class TrackerPage {

    private TrackerPage() {
    }

    static WebViewBridge open(String name, View trackedView, ActivityWatcher environment, TrackingSettings settings) {
        WebViewBridge bridge = new WebViewBridge(name, settings, environment);
        // Held weakly, so the bridge does not keep the view alive.
        bridge.viewRef = new WeakReference<View>(trackedView);
        Context context = bridge.contextRef.get();
        // Without a live context the bridge comes back with no WebView, and no page is loaded.
        if (context == null) {
            return bridge;
        }
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is attached before loading, so the page-finished callback cannot be missed.
        webView.setWebViewClient(new PageFinishedClient(bridge));
        bridge.webView = webView;
        // With no base URL, the page comes from the built string alone.
        webView.loadDataWithBaseURL(null, html(bridge.jsObjectName), "text/html", "UTF-8", null);
        return bridge;
    }

    private static String html(String jsObjectName) {
        String scriptUrl = TrackingEnvironment.instance.scriptUrl;
        StringBuilder page = new StringBuilder("<html><head><script>var ")
                .append(jsObjectName)
                .append("={events:[],dispatchEvent:function(e){this.events.push(e);},"
                        + "dispatchMany:function(a){for(var i=0;i<a.length;i++){this.dispatchEvent(a[i]);}}};"
                        + "</script>");
        if (!TextUtils.isEmpty(scriptUrl)) {
            // The URL is HTML-escaped because it sits inside a quoted attribute.
            page.append("<script src=\"").append(TextUtils.htmlEncode(scriptUrl)).append("\"></script>");
        }
        return page.append("</head><body></body></html>").toString();
    }
}
