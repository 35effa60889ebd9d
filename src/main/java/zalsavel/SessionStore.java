/*
 * A lazily created singleton over one private SharedPreferences file, read through getSessions and
 * getBackAction. init creates it at most once, and getInstance returns null until init has run.
 * Nothing here writes the stored values.
 */
package zalsavel;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The Supersonic ads SDK's stored state ("supersonic_shared_preferen" preferences): the recorded
 * sessions and the back key behaviour. init must run before getInstance.
 */
public final class SessionStore {

    private static SessionStore instance;

    public final SharedPreferences preferences;

    private SessionStore(Context context) {
        // The application context is used, so the singleton does not keep an activity alive.
        preferences = context.getApplicationContext().getSharedPreferences("supersonic_shared_preferen", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // Later init calls keep the first instance, whatever context they pass.
        if (instance == null) {
            instance = new SessionStore(context);
        }
    }

    public static synchronized SessionStore getInstance() {
        return instance;
    }

    /**
     * The sessions recorded so far (a JSON array kept under "sessions"); empty when none are or
     * the stored text does not parse.
     */
    public final JSONArray getSessions() {
        // A missing key gives null, which is answered with an empty array without parsing.
        String sessions = preferences.getString("sessions", null);
        if (sessions == null) {
            return new JSONArray();
        }
        try {
            return new JSONArray(sessions);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * What the back key does (SdkEnums.BackAction), as the controller set it; NONE by default.
     */
    public final int getBackAction() {
        return preferences.getInt("back_button_state", SdkEnums.BackAction.NONE);
    }
}
