/*
 * Holds one process-wide AdManager with maps of ad queues and pending latches keyed by string,
 * plus a session id. getInstance returns null until initialize has run. AdResult bundles a
 * placement id, its ads and a result code.
 */
package zalsavel;

import com.elbelor.sdk.ad.Ad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class AdManager {
    public static final AdSpaceSize defaultAdSize = AdSpaceSize.FULLSCREEN_PORTRAIT;
    private Map<String, AdQueue> adQueues;
    private static AdManager instance = null;
    public String sessionId;
    private final Map<String, CountDownLatch> pendingLatches;

    private AdManager() {
        this.adQueues = new HashMap();
        this.sessionId = null;
        this.pendingLatches = new HashMap();
    }

    /**
     * Not synchronized, and each call replaces the instance, which discards any existing queues,
     * latches and session id.
     */
    public static void initialize() {
        instance = new AdManager();
    }

    public static AdManager getInstance() {
        return instance;
    }

    public static final class AdResult {
        public ArrayList<Ad> ads;
        public int code;
        public String placementId;

        public AdResult(String placementId, ArrayList<Ad> ads, int code) {
            this.ads = ads;
            this.code = code;
            this.placementId = placementId;
        }
    }
}
