/*
 * Supplies inert trackers through a factory whose two creation methods ignore their arguments.
 * They return new objects that report inactive, off or disabled and discard what they receive.
 */
package zalsavel;

import android.media.MediaPlayer;
import android.view.View;

import com.millennialmedia.internal.MMWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the no-op tracker implementations.
 */
abstract class TrackerFactory {
	static final class NoOpMediaCallback implements MediaCallback {
		@Override
		public final boolean handleMediaEvent(Map<String, String> event,
		  MediaPlayer player, View adContainer) {
			return false;
		}
		
		@Override
		public final void onLegacyEvent(HashMap event) {}
	}
	
	/**
	 * A check tracker that does not do anything and is always inactive.
	 */
	static final class NoOpCheck implements WebAdTracker {
		@Override
		public final boolean isActive() {
			return false;
		}
	}
	
	/**
	 * A TrackingSettings implementation that does nothing.
	 */
	static final class NoOpSettings implements TrackingSettings {
		@Override
		public final SwitchState getState() {
			return SwitchState.OFF;
		}
		
		@Override
		public final boolean isEnabled() {
			return false;
		}
		
		@Override
		public final void setEventCallback(EventCallback callback) {}
		
		@Override
		public final int getBatchSize() {
			// The batch size is fixed at 200 even though these settings are off.
			return 200;
		}
	}
	
	/**
	 * Factory that returns no-op implementations.
	 */
	public static final class DefaultFactory
		extends BaseTrackerFactory {
		@Override
		public final WebAdTracker createAd(final MMWebView webView) {
			return new NoOpCheck();
		}
		
		@Override
		public final MediaCallback createStringAd(final String trackerName) {
			return new NoOpMediaCallback();
		}
	}
}
