/*
 * Saves and loads string values in one SharedPreferences file named by the app_name string
 * resource, opened with mode 0 (private).
 */
package zalsavel;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesUtil {

    public static void saveString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
            context.getString(R.string.app_name), 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously before returning, so a later loadString sees the value.
        editor.commit();
    }

    public static String loadString(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
            context.getString(R.string.app_name), 0);

        String value = "";
        try {
            // A missing key and any exception, such as a stored non-string value, both yield an
            // empty string.
            value = sharedPreferences.getString(key, "");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return value;
    }
}
