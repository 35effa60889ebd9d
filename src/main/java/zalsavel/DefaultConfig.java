/*
 * Fixed string settings in a map filled once by the constructor and read with get. Numeric values
 * such as the intervals are stored as text, so callers must parse them.
 */
package zalsavel;

import java.util.HashMap;

/**
 * Settings of the analytics core. The two server bases can be pointed elsewhere with the system
 * properties "elbelor.api.event.url" (events and error reports) and "elbelor.api.imp.url" (ad
 * requests and the health check); both default to the analytics host.
 */
public final class DefaultConfig {

    private final HashMap<String, String> values = new HashMap<String, String>();

    public DefaultConfig() {
        // The properties are read when an instance is created, so a later change reaches only new
        // instances.
        values.put("ApiEventUrl", System.getProperty("elbelor.api.event.url", "https://analytics.elbelor.com"));
        values.put("ApiImpUrl", System.getProperty("elbelor.api.imp.url", "https://analytics.elbelor.com"));
        // milliseconds between two pings while a session runs
        values.put("PingInterval", "60000");
        // milliseconds without a ping after which the next ping starts a new session id
        values.put("SessionTimeout", "1800000");
    }

    /**
     * Returns the value of the key, or null for an unknown key.
     */
    public final String get(String key) {
        return values.get(key);
    }
}
