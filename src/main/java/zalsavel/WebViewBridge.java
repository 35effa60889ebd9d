/*
 * Holds the state that PageFinishedClient reads and fills: the web view, a queue of event strings,
 * a ready flag and the session. Events go to the page as javascript: URLs once it is ready and has
 * a web view, and are queued until then. destroy releases everything, acting only on its first
 * call.
 */
package zalsavel;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * WebView wrapper that manages dispatching events after it has been loaded.
 */
final class WebViewBridge {
	final String trackerName, jsObjectName;
	protected final ActivityWatcher environment;
	protected final TrackingSettings settings;
	
	WeakReference<Context> contextRef;
	WeakReference<View> viewRef;
	protected TrackingSession session;
	WebView webView;
	
	final LinkedList<String> pendingEvents;
	boolean ready;
	private boolean destroyed;
	
	WebViewBridge(final String name,
	  final TrackingSettings settings,
	  final ActivityWatcher environment) {
		this.trackerName = name;
		this.settings = settings;
		this.environment = environment;
		
		// The script object name ends in a random integer below 100000000, so it differs between
		// bridges.
		this.jsObjectName = String.format(
		  "_moatTracker%d", (int)(1e8 * Math.random()));
		this.pendingEvents = new LinkedList<String>();
		this.ready = false;
		// Only a weak reference to the watcher's activity is held, so the bridge does not keep it
		// alive.
		this.contextRef = new WeakReference<Context>(this.environment.getActivity());
	}
	
	/**
	 * Dispatches the event, or queues it until the page has loaded.
	 */
	public final void dispatchEvent(JSONObject event) {
		final String eventStr = event.toString();
		
		if (this.ready && this.webView != null) {
			final String js = String.format("javascript:%s.dispatchEvent(%s);",
			  this.jsObjectName, eventStr);
			this.webView.loadUrl(js);
		} else {
			pendingEvents.add(eventStr);
		}
	}
	
	/**
	 * This must be called to free memory used by the bridge.
	 */
	public final void destroy() {
		if (!this.destroyed) {
			if (this.session != null) {
				this.session.stop();
				this.session = null;
			}
			
			if (this.webView != null) {
				// The page is replaced before the view is destroyed. Nulling the field makes later
				// dispatchEvent calls queue instead of using the destroyed view.
				this.webView.loadUrl("about:blank");
				this.webView.destroy();
				this.webView = null;
			}
			
			this.destroyed = true;
		}
	}
}
