package zalsavel;

import android.app.Activity;
import android.webkit.WebView;

import com.millennialmedia.internal.MMWebView;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Creates trackers for ad web views and for HTML content, all sharing one {@link TrackingSettings}.
 */
final class AdWebViewFactory extends BaseTrackerFactory {
    private static final AtomicReference<TrackingSettings> sharedClient;

    static {
        sharedClient = new AtomicReference<>();
    }

    final ActivityWatcher webAdapter;

    private final ActivityState pendingState = new EmptyActivityState();

    /**
     * Attempts to instantiate a {@link DefaultTrackingSettings} using the {@link TrackingEnvironment}. Otherwise, if
     * that fails, substitutes a no-op implementation of the {@link TrackingSettings}.
     */
    AdWebViewFactory(Activity activity) throws TrackerException {
        // The sharedClient is only created a single time and will be shared across multiple instances of this class.
        if (sharedClient.get() == null) {
            // Start from the no-op settings so that a failure building the default settings still
            // leaves a usable client.
            TrackingSettings client = new TrackerFactory.NoOpSettings();
            try {
                client = new DefaultTrackingSettings(TrackingEnvironment.instance);
            } catch (Exception e) {
                SdkErrorReporter.reportException(e);
            }
            // compareAndSet keeps whichever client was stored first when two constructors race, so
            // the losing local client is discarded.
            sharedClient.compareAndSet(null, client);
        }

        // Reads back from sharedClient instead of using the local client, so every instance shares
        // one settings object even after losing the race.
        webAdapter = new ActivityLifecycleTracker(activity, sharedClient.get());
        webAdapter.register();
    }

    /**
     * Creates a {@link WebViewTracker} for the given web view.
     */
    @Override
    public final WebAdTracker createAd(MMWebView view) {
        try {
            // The null check runs only in debug mode. Otherwise a null view gives a weak reference
            // to null, and the source returns absent.
            if (DebugMode.enabled) {
                if (view == null) {
                    throw new NullPointerException("Non-null object expected.");
                }
            }

            // The web view is only held weakly until the tracker is created.
            final WeakReference<WebView> reference = new WeakReference<WebView>(view);
            final TrackingSettings settings = sharedClient.get();

            return TrackerProxies.create(settings, new TrackerProxies.Source<WebAdTracker>() {
                @Override
                public final Maybe<WebAdTracker> get() {
                    // Null once the web view has been collected. In that case no tracker is
                    // produced.
                    WebView webView = reference.get();
                    boolean loggingEnabled = settings.isEnabled();
                    if (webView == null) {
                        return Maybe.absent();
                    }
                    if (loggingEnabled) {
                        webView.hashCode();
                    }
                    return Maybe.of(new WebViewTracker(webView, webAdapter, settings));
                }
            }, new WebViewTracker.Fallback());
        } catch (Exception e) {
            SdkErrorReporter.reportException(e);
        }
        // Reached only when something above throws, including the debug null check. Callers always
        // get a non-null tracker.
        return new TrackerFactory.NoOpCheck();
    }

    /**
     * This occurs only when you directly load an HTML string.
     */
    @Override
    public final MediaCallback createStringAd(String htmlData) {
        try {
            final TrackingSettings settings = sharedClient.get();
            final String content = htmlData;

            return TrackerProxies.create(settings, new TrackerProxies.Source<MediaCallback>() {
                @Override
                public final Maybe<MediaCallback> get() {
                    return Maybe.of(new HtmlTracker(content, webAdapter, settings));
                }
            }, new HtmlTracker.Fallback());
        } catch (Exception e) {
            SdkErrorReporter.reportException(e);
        }

        // In case of exception, we cannot return null, rather we return a non-null value that does nothing.
        return new TrackerFactory.NoOpMediaCallback();
    }

}
