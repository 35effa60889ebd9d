// Stand-in for the Branch SDK (not served; compiled into the app under zalsavel names): its settings, read from the
// preferences a PreferenceHelper opened (defaults until one is opened).
package zalsavel;

import android.content.SharedPreferences;

public final class BranchPrefs {
    private static final String API_BASE_URL = "https://api.branch.io/";
    private static volatile SharedPreferences preferences;

    private BranchPrefs() {
    }

    static void use(SharedPreferences branchPreferences) {
        preferences = branchPreferences;
    }

    public static String getApiBaseUrl() {
        return API_BASE_URL;
    }

    public static int getInteger(String key, int defaultValue) {
        SharedPreferences prefs = preferences;
        return prefs == null ? defaultValue : prefs.getInt(key, defaultValue);
    }
}
