/*
 * MediaCallback that turns media events into JSON tagged with a hash of the ad's HTML, and hands
 * them to a WebViewBridge opened through TrackerPage at construction. Each event also points the
 * bridge at the view it came from. onLegacyEvent converts an untyped map and goes through the same
 * path, without a player or view.
 */
package zalsavel;

import android.media.MediaPlayer;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks an ad loaded from an HTML string: its media events (with the player's position) go to a
 * tracking page, which measures the view they come from.
 */
final class HtmlTracker implements MediaCallback {

    private final WebViewBridge bridge;
    private final int contentHash;

    HtmlTracker(String content, ActivityWatcher environment, TrackingSettings settings) {
        // Only the hash of the content is kept; null content gives 0.
        contentHash = content == null ? 0 : content.hashCode();
        bridge = TrackerPage.open("HtmlTracker", null, environment, settings);
    }

    @Override
    public final boolean handleMediaEvent(Map<String, String> event, MediaPlayer mediaPlayer, View view) {
        if (event == null) {
            return false;
        }
        if (view != null) {
            // A weak reference lets the view be collected even while the bridge still refers to
            // it; a null view keeps the earlier reference.
            bridge.viewRef = new WeakReference<View>(view);
        }
        JSONObject json = new JSONObject(event);
        try {
            json.put("adHash", contentHash);
            if (mediaPlayer != null) {
                json.put("position", mediaPlayer.getCurrentPosition());
                json.put("duration", mediaPlayer.getDuration());
            }
        } catch (JSONException e) {
            // A JSON error drops the event and reports it as unhandled, whereas an
            // IllegalStateException from the player only loses the fields not yet added, so a
            // failing getDuration still leaves position in place.
            return false;
        } catch (IllegalStateException e) {
            // the player is not prepared: the event goes without position
        }
        bridge.dispatchEvent(json);
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onLegacyEvent(HashMap event) {
        HashMap<String, String> typed = new HashMap<String, String>();
        if (event != null) {
            for (Object key : event.keySet()) {
                Object value = event.get(key);
                // Keys and values become strings through String.valueOf and null values stay null;
                // a null event is sent as an empty map with only the hash added.
                typed.put(String.valueOf(key), value == null ? null : String.valueOf(value));
            }
        }
        handleMediaEvent(typed, null, null);
    }

    /**
     * Stands in when no tracker can be made: no event is handled.
     */
    static final class Fallback implements MediaCallback {
        @Override
        public final boolean handleMediaEvent(Map<String, String> event, MediaPlayer mediaPlayer, View view) {
            return false;
        }

        @Override
        public final void onLegacyEvent(HashMap event) {
        }
    }
}
