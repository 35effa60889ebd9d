// Stand-in for the Branch SDK (not served; compiled into the app under zalsavel names): opens its preferences.
package zalsavel;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private static final String SHARED_PREF_FILE = "branch_referral_shared_pref";

    final SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences(SHARED_PREF_FILE, Context.MODE_PRIVATE);
        BranchPrefs.use(preferences);
    }
}
