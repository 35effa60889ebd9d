/*
 * Loader registered under "adcolony" by AdNetworkRegistry; its loadAd reports completion at once
 * without loading anything, so a dispatcher chain moves straight on to its next slot.
 */
package zalsavel;

import android.util.Pair;

import com.adcolony.sdk.AdColonyInterstitial;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class AdColonyAdapter extends AdLoader {
    private Map<String, Pair<String, AdColonyInterstitial>> interstitials =
            new HashMap<String, Pair<String, AdColonyInterstitial>>();
    private Set<String> loadedIds = new HashSet<String>();

    @Override
    public final void loadAd(AdConfig config, AdSlot task, BatchCallback callback) {
        callback.onFinished();
    }
}
