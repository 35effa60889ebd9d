/*
 * Declares a media event callback that takes an event's string map with its player and view, plus
 * a deprecated raw-map form.
 */
package zalsavel;

import android.media.MediaPlayer;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public interface MediaCallback {
	public boolean handleMediaEvent(
	  Map<String, String> event, MediaPlayer mediaPlayer, View view);
	
	@Deprecated
	public void onLegacyEvent(HashMap event);
}
