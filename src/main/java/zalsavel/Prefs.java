/*
 * Static write helpers over the app's SharedPreferences. Each call opens a new editor, puts one
 * value and applies it. The put overloads, putList and putMap all route into the typed putX
 * methods, so two calls in a row are two separate commits and never one atomic change.
 */
package zalsavel;

import android.content.SharedPreferences;

import com.zalsavel.mangarock.android.app.App;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Writes the app's settings and cached values into the application's SharedPreferences, the same
 * store the code reads through App.getInstance().component.getPreferences(). Every write is
 * applied asynchronously; readers in the same process see it at once.
 */
public final class Prefs {

    private Prefs() {
    }

    /**
     * The preferences are resolved again on every call, so App.getInstance().component must be set
     * up before any put runs.
     */
    private static SharedPreferences.Editor edit() {
        return App.getInstance().component.getPreferences().edit();
    }

    public static void putString(String key, String value) {
        edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        edit().putLong(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        edit().putBoolean(key, value).apply();
    }

    public static void putFloat(String key, float value) {
        edit().putFloat(key, value).apply();
    }

    public static void putStringSet(String key, Set<String> value) {
        edit().putStringSet(key, value).apply();
    }

    /**
     * The overload is picked by the value's static type: put(key, 5) stores an int and put(key,
     * 5L) a long. SharedPreferences throws ClassCastException when a key is read back as the other
     * type.
     */
    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void put(String key, int value) {
        putInt(key, value);
    }

    public static void put(String key, long value) {
        putLong(key, value);
    }

    /**
     * Stored as a JSON array string, keeping the order; null removes the key.
     */
    public static void putList(String key, List<String> values) {
        // For example, the list a, b is stored as the string ["a","b"] and must be read back with
        // getString and then parsed.
        putString(key, values == null ? null : new JSONArray(values).toString());
    }

    /**
     * Stored as a JSON object string; null removes the key.
     */
    public static void putMap(String key, Map<String, String> values) {
        putString(key, values == null ? null : new JSONObject(values).toString());
    }
}
