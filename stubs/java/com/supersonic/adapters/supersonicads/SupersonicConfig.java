// Stand-in for the Supersonic (ironSource) mediation SDK (not served): the configuration the adapter reads.
package com.supersonic.adapters.supersonicads;

import java.util.HashMap;
import java.util.Map;

public final class SupersonicConfig {
    private static final SupersonicConfig INSTANCE = new SupersonicConfig();
    private Map<String, String> rewardedVideoCustomParams = new HashMap<>();

    private SupersonicConfig() {
    }

    public static SupersonicConfig getConfigObj() {
        return INSTANCE;
    }

    public synchronized void setRewardedVideoCustomParams(Map<String, String> params) {
        rewardedVideoCustomParams = new HashMap<>(params);
    }
}
