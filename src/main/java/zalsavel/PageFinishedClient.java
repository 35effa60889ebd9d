/*
 * On the first page-finished signal, marks the shared bridge ready and starts a tracking session
 * on the bridge's view. It then replays the events the bridge queued meanwhile, sending them in
 * comma-joined batches as javascript: URLs that call dispatchMany on the bridge's script object.
 */
package zalsavel;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.LinkedList;

/**
 * Starts the tracking session and flushes queued events once the page has loaded.
 */
final class PageFinishedClient extends WebViewClient {
	final WebViewBridge bridge;
	
	PageFinishedClient(final WebViewBridge bridge) {
		this.bridge = bridge;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		if (!this.bridge.ready) {
			try {
				// Ready is set before the session is built, so later page loads skip this block
				// even if setup throws.
				this.bridge.ready = true;
				
				this.bridge.session = new WebViewTrackingSession(this.bridge.viewRef.get(),
				  this.bridge.webView, true, this.bridge.environment,
				  this.bridge.settings);
				this.bridge.session.start();
				
				final WebViewBridge bridge = this.bridge;
				
				// Too many queued events: keep the first 10 and drop a block after them.
				if (bridge.pendingEvents.size() >= 200) {
					final LinkedList<String> earlyEvents = new LinkedList<String>();
					
					for (int i = 0; i < 10; ++i)
						earlyEvents.addFirst(bridge.pendingEvents.removeFirst());
					
					// For example, 250 queued events leave 240 after 10 are set aside, and extra
					// is 240/200 = 1. So 201 are dropped, and re-adding the 10 (addFirst over
					// their reversed copy restores the order) leaves 49.
					final int extra = Math.min(
					  bridge.pendingEvents.size() / 200, 10);
					final int desiredLength = 200 + extra;
					final int targetLength = Math.min(desiredLength,
					  bridge.pendingEvents.size());
					
					for (int i = 0; i < targetLength; ++i)
						bridge.pendingEvents.removeFirst();
					
					for (final String item : earlyEvents)
						bridge.pendingEvents.addFirst(item);
				}
				
				int processed = 0;
				
				// Send queued events in batches of at most 2000 characters; a longer event goes alone.
				while (!bridge.pendingEvents.isEmpty() && processed < 200) {
					++processed;
					
					final StringBuilder builder = new StringBuilder();
					boolean first = true;
					
					while (!bridge.pendingEvents.isEmpty() && processed < 200) {
						++processed;
						
						String event = bridge.pendingEvents.getFirst();
						
						// A rejected event stays at the head of the queue and opens the next
						// batch.
						if (!first && builder.length() + event.length() > 2000)
							break;
						
						bridge.pendingEvents.removeFirst();
						
						if (!first)
							builder.append(",");
						
						builder.append(event);
						
						first = false;
					}
					
					final String js = String.format(
					  "javascript:%s.dispatchMany([%s])",
					  bridge.jsObjectName, builder.toString());
					
					bridge.webView.loadUrl(js);
				}
				
				bridge.pendingEvents.clear();
			} catch (Exception ex) {
				SdkErrorReporter.reportException(ex);
			}
		}
	}
}
