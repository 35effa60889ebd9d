/*
 * Process-wide map from string key to JSONObject; ConcurrentHashMap rejects null keys and values,
 * so get and put throw on null.
 */
package zalsavel;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

final class JsonCache {

    private static final ConcurrentHashMap<String, JSONObject> cache = new ConcurrentHashMap();

    public static JSONObject get(String key) {
        return cache.get(key);
    }

    public static void put(String path, JSONObject object) {
        cache.put(path, object);
    }
}
