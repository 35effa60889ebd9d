/*
 * Builds the global table of ad loaders keyed by network name. Each init call replaces the static
 * instance, always registers "vp", then adds loaders for "adx", "facebook" and "adcolony" whose
 * SDK classes are found on the classpath.
 */
package zalsavel;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public final class AdNetworkRegistry {
    public Map<String, AdLoader> networks = new HashMap<String, AdLoader>();
    public String networkName;
    public AdLoader currentNetwork;
    
    private Map<String, AdLoader> networkCache =
            new HashMap<String, AdLoader>();

    public static AdNetworkRegistry instance;

    private AdNetworkRegistry() {}

    public static void init() {
        AdNetworkRegistry registry = new AdNetworkRegistry();
        instance = registry;
        registry.networks.put("vp", new DelegatingAdLoader());
        
        // The first missing network SDK stops registration of the remaining ones.
        try {
            // Class.forName throws instead of returning null, so a missing class jumps to the
            // catch, and the null checks below never fail.
            Class<?> klass =
                    Class.forName("com.google.android.gms.ads.InterstitialAd");
            if (klass != null) {
                registry.networks.put("adx", new AdMobAdLoader());
            }
            
            klass =
                    Class.forName("com.facebook.ads.InterstitialAd");
            // Facebook needs API level 11 or higher and AdColony 14; below that the class is found
            // but its loader is skipped, and the next check still runs.
            if ((klass != null) && (Build.VERSION.SDK_INT >= 11)) {
                registry.networks.put("facebook", new FacebookAdLoader());
            }
            
            klass =
                    Class.forName("com.adcolony.sdk.AdColony");
            if ((klass != null) && (Build.VERSION.SDK_INT >= 14)) {
                registry.networks.put("adcolony", new AdColonyAdapter());
            }
        } catch (Exception e) {}
    }
}
