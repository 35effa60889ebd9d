/*
 * Keeps SDK state in one shared-preferences file: credentials, device id, install and referrer
 * flags, push and notification settings, and time-limited blocks. Each block entry is stored as
 * BLOCK_<type>_<param> holding an end date; reading one through isBlockedForKey deletes it once
 * BuildInfo reports it expired, and load sweeps the campaign and content blocks at start. Writes
 * use commit, so they finish before the call returns.
 */
package zalsavel;

import android.content.Context;
import android.content.SharedPreferences;

import com.elbelor.sdk.ui.view.MraidView;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Static store for SDK state in the private "com.elbelor.sdk" preferences file. Methods
 * without a Context argument use the context passed to setContext. Until that is set, or after the
 * context is collected, they write nothing and return null, false or their fallback.
 */
public class SdkPreferences {
    
    /**
     * Key names for the install, version and referrer flags; the version key is written together
     * with the installed flag.
     */
    private static final String PREF_KEY_INSTALLED = "PREF_KEY_INSTALLED";
    private static final String PREF_KEY_VERSION_ = "PREF_KEY_VERSION_";
    private static final String PREF_KEY_SENT_REFERRER = "PREF_KEY_SENT_REFERRER";
    private static final String PREF_KEY_REFERRER = "PREF_KEY_REFERRER";

    /**
     * Push and notification keys, read and written through an explicit Context rather than the
     * stored one.
     */
    private static final String PREF_KEY_PUSHDATA = "PREF_KEY_PUSHDATA";
    private static final String PREF_KEY_PUSHENABLED = "PREF_KEY_PUSHENABLED";
    private static final String PREF_KEY_LED_COLOR = "PREF_KEY_LED_COLOR";
    private static final String PREF_KEY_LED_ON_MS = "PREF_KEY_LED_ON_MS";
    private static final String PREF_KEY_LED_OFF_MS = "PREF_KEY_LED_OFF_MS";
    private static final String PREF_KEY_VIBRATE_SEQ = "PREF_KEY_VIBRATE_SEQ";

    /**
     * Weak so that this static field does not keep the context alive.
     */
    private static WeakReference<Context> contextRef = null;
    private static final String TAG = SdkPreferences.class.getSimpleName();
    
    /**
     * Replaces any earlier context; nothing else is reset.
     */
    public static void setContext(Context context) {
        SdkPreferences.contextRef = new WeakReference<Context>(context);
    }

    /**
     * Makes the context the one of the context-free methods and drops the block settings that
     * have expired since the last start.
     */
    public static void load(Context context) {
        setContext(context);
        // Must come after setContext: the sweep lists keys through the given context, but
        // isBlockedForKey reads and deletes them through the stored one.
        clearBlockSettings(context);
    }
    
    private static SharedPreferences getPreferences() {
        Context context = (contextRef == null) ? null : contextRef.get();
        return (context == null) ? null : context.getSharedPreferences("com.elbelor.sdk",
                                                                       Context.MODE_PRIVATE);
    }

    /**
     * Public variant for callers holding their own context; a null context gives null.
     */
    public static SharedPreferences getPreferences(Context context) {
        return (context == null) ? null : context.getSharedPreferences("com.elbelor.sdk",
                                                                       Context.MODE_PRIVATE);
    }
    
    /**
     * A null context makes this a no-op; commit writes synchronously.
     */
    private static void putString2(Context context, String key, String value) {
        SharedPreferences prefs = (context == null) ? null: context.getSharedPreferences("com.elbelor.sdk",
                                                                                         Context.MODE_PRIVATE);
        if (prefs != null) {
            prefs.edit().putString(key, value).commit();
        }
    }
    
    private static String getString(Context context, String key, String defValue) {
        SharedPreferences prefs = (context == null) ? null: context.getSharedPreferences("com.elbelor.sdk",
                                                                                         Context.MODE_PRIVATE);
        if (prefs != null) {
            return prefs.getString(key, null);
        }

        return null;
    }

    /**
     * Returns defValue both for a missing key and for a null context.
     */
    private static int getInt(Context context, String key, int defValue) {
        SharedPreferences prefs = (context == null) ? null: context.getSharedPreferences("com.elbelor.sdk",
                                                                                         Context.MODE_PRIVATE);
        if (prefs != null) {
            return prefs.getInt(key, defValue);
        }

        return defValue;
    }

    private static void putBoolean2(Context context, String key, boolean value) {
        SharedPreferences prefs = (context == null) ? null: context.getSharedPreferences("com.elbelor.sdk",
                                                                                         Context.MODE_PRIVATE);
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).commit();
        }
    }

    private static boolean getBoolean(Context context, String key, boolean defValue)
    {
        SharedPreferences prefs = (context == null) ? null: context.getSharedPreferences("com.elbelor.sdk",
                                                                                         Context.MODE_PRIVATE);
        if (prefs != null) {
            return prefs.getBoolean(key, defValue);
        }

        return defValue;
    }
    
    /**
     * The flag stays true from setPushOpenRequested until clearPushOpenRequested writes false; an
     * unset flag reads false.
     */
    public static boolean isPushOpenRequested(Context context) {
        return getBoolean(context, "PREF_KEY_PUSH_OPEN_REQUESTED", false);
    }
    
    public static void setPushOpenRequested(Context context) {
        putBoolean2(context, "PREF_KEY_PUSH_OPEN_REQUESTED", true);
    }

    public static void clearPushOpenRequested(Context context) {
        putBoolean2(context, "PREF_KEY_PUSH_OPEN_REQUESTED", false);
    }
    
    /**
     * Writes nothing when no context is stored, and getLastDeviceId then returns null.
     */
    public static void setLastDeviceId(String id) {
        SharedPreferences prefs = getPreferences();
        
        if (prefs != null) {
            prefs.edit().putString("PREF_KEY_LAST_DEVICEID", id).commit();
        }
    }

    public static String getLastDeviceId() {
        SharedPreferences prefs = getPreferences();

        if (prefs != null) {
            return prefs.getString("PREF_KEY_LAST_DEVICEID", null);
        }
        
        return null;
    }

    /**
     * A non-empty argument is stored first, then the stored value is returned. A null or empty
     * argument only reads, so resolveClientId(null) after resolveClientId("abc") returns "abc".
     */
    public static String resolveClientId(String newClientId) {
        if (newClientId != null && newClientId.length() > 0) {
            SharedPreferences prefs = getPreferences();
            if (prefs != null) {
                prefs.edit().putString("CLIENT_ID", newClientId).commit();
            }
        }
        
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            return prefs.getString("CLIENT_ID", null);
        }

        return null;
    }

    /**
     * Same store-then-read rule as resolveClientId, under "SECRET_KEY".
     */
    public static String resolveSecretKey(String newSecretKey) {
        if (newSecretKey != null && newSecretKey.length() > 0) {
            SharedPreferences prefs = getPreferences();
            if (prefs != null) {
                prefs.edit().putString("SECRET_KEY", newSecretKey).commit();
            }
        }
        
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            return prefs.getString("SECRET_KEY", null);
        }

        return null;
    }

    /**
     * Lists every key in the file, keeps those that start with BLOCK_<type>_ for the two types
     * below, and checks each one so that expired blocks get removed while unexpired ones stay.
     */
    public static void clearBlockSettings(Context context) {
        SharedPreferences prefs = getPreferences(context);
        Map<String, ?> prefsAll = prefs.getAll();

        // Only CAMPAIGN and CONTENT blocks are swept; blocks saved under other type strings stay
        // until they are checked.
        MraidView.if_.iF [ ] types = new MraidView.if_.iF [ ] { MraidView.if_.iF.CAMPAIGN, MraidView.if_.iF.CONTENT };
        for (MraidView.if_.iF type : types) {
            for (String key : prefsAll.keySet()) {
                // The prefix comes from type.toString(): a type whose string is CAMPAIGN matches a
                // key such as BLOCK_CAMPAIGN_42.
                String keyPrefix = "BLOCK_" + type.toString() + "_";
                if (!key.startsWith(keyPrefix)) {
                    continue;
                }

                // Checking a block removes it once it has expired.
                isBlockedForKey(key);
            }
        }
    }

    /**
     * A null type or param is treated as blocked rather than looked up; otherwise
     * isBlocked("CAMPAIGN", "42") checks the key BLOCK_CAMPAIGN_42.
     */
    public static boolean isBlocked(String type, String param) {
        if (type == null || param == null) {
            return true;
        }

        SdkLogger.debug(TAG, "isBlockedUntilUTC(" + type + ", " + param + ")");
        return isBlockedForKey(String.format("BLOCK_%s_%s", type, param));
    }

    /**
     * No stored date means not blocked. With a date, BuildInfo.isExpired compares it to the
     * current UTC time; expired entries are removed and report false, and the rest report true.
     * With no stored context, prefs is null and nothing counts as blocked.
     */
    private static boolean isBlockedForKey(String key) {
        if (key == null) {
            return true;
        }
        
        SharedPreferences prefs = getPreferences();
        String untilDate = (prefs != null) ? prefs.getString(key, null) : null;

        if (untilDate == null) {
            SdkLogger.debug(TAG, "Not Blocked (" + key + ") untilDate is null");
            return false;
        }

        if (BuildInfo.isExpired(untilDate, BuildInfo.nowUtc())) {
            SdkLogger.debug(TAG, "Not Blocked (" + key + ")");
            
            SharedPreferences prefs2 = getPreferences();
            if (prefs2 != null) {
                prefs2.edit().remove(key).commit();
            }
            
            return false;
        }
        else {
            SdkLogger.debug(TAG, "Blocked (" + key + ")");

            return true;
        }
    }
    
    /**
     * When block is true, untilDate is stored under BLOCK_<type>_<param>; when false, the key is
     * deleted and the block is cleared whatever its date. A null type or param is formatted as the
     * text null.
     */
    public static void saveBlockSetting(String type, String param,
                                        boolean block, String untilDate) {
        String key = String.format("BLOCK_%s_%s", type, param);
        if (block) {
            SdkLogger.debug(TAG, "saveBlockSetting : " + key + " = " + untilDate);
            SharedPreferences prefs = getPreferences();
            if (prefs != null) {
                prefs.edit().putString(key, untilDate).commit();
            }            
        } else {
            SdkLogger.debug(TAG, "remove saveBlockSetting : " + key);
            SharedPreferences prefs = getPreferences();
            if (prefs != null) {
                prefs.edit().remove(key).commit();
            }
        }
    }

    /**
     * Push counts as enabled when the key is unset or the context is null.
     */
    public static boolean isPushEnabled(Context context) {
        return getBoolean(context,
                          SdkPreferences.PREF_KEY_PUSHENABLED,
                          true);
    }
    

    public static void setReferrer(Context context, String referrer) {
        putString2(context, SdkPreferences.PREF_KEY_REFERRER, referrer);
    }

    public static String getPushData(Context context) {
        return getString(context, SdkPreferences.PREF_KEY_PUSHDATA, null);
    }

    public static void setPushData(Context context, String data) {
        putString2(context, SdkPreferences.PREF_KEY_PUSHDATA, data);
    }

    /**
     * Needs both durations stored and non-zero. The 0 fallbacks make unset values read as
     * disabled, while getLedOnMs and getLedOffMs return 1000 for the same unset keys.
     */
    public static boolean isLedEnabled(Context context) {
        int ledOnMS = getInt(context,
                             SdkPreferences.PREF_KEY_LED_ON_MS,
                             0);
        int ledOffMS = getInt(context,
                              SdkPreferences.PREF_KEY_LED_OFF_MS,
                              0);
        return (ledOnMS != 0 && ledOffMS != 0) ? true : false;
    }

    /**
     * The default 0xFF00FF00 is opaque green in ARGB.
     */
    public static int getLedColor(Context context) {
        return getInt(context,
                      SdkPreferences.PREF_KEY_LED_COLOR,
                      0xFF00FF00);
    }

    public static int getLedOnMs(Context context) {
        return getInt(context,
                      SdkPreferences.PREF_KEY_LED_ON_MS,
                      1000);
    }

    public static int getLedOffMs(Context context) {
        return getInt(context,
                      SdkPreferences.PREF_KEY_LED_OFF_MS,
                      1000);
    }

    /**
     * True only when a non-empty sequence string is stored.
     */
    public static boolean hasVibratePattern(Context context) {
        String vibrateSequence = getString(context,
                                           PREF_KEY_VIBRATE_SEQ,
                                           null);
        return (vibrateSequence == null || vibrateSequence.isEmpty()) ? false : true;
    }

    /**
     * Parses a comma-separated list of numbers, so "0,200,100" gives {0, 200, 100}. An empty or
     * missing string gives null, and any entry Long.parseLong rejects, such as " 200" with a
     * leading space, throws NumberFormatException.
     */
    public static long[] getVibratePattern(Context context) {
        String vibrateSequence = getString(context, PREF_KEY_VIBRATE_SEQ, null);
        if (vibrateSequence != null && !vibrateSequence.isEmpty()) {
            String[] seq = vibrateSequence.split(",");
            long[] vibrate = new long[seq.length];
            for (int i = 0; i < seq.length; ++i) {
                vibrate[i] = Long.parseLong(seq[i]);
            }
            return vibrate;
        }

        return null;
    }

    public static boolean isInstallSaved() {
        SharedPreferences prefs = getPreferences();

        if (prefs != null) {
            return prefs.getBoolean(SdkPreferences.PREF_KEY_INSTALLED, false);
        }

        // 에러인 경우 미설치된 걸로 처리함.
        return false;
    }

    /**
     * Returns the version name stored by markInstalled, or null before that or without a stored
     * context.
     */
    public static String getSavedAppVersion() {
        SharedPreferences prefs2 = getPreferences();
        
        if (prefs2 != null) {
            return prefs2.getString(SdkPreferences.PREF_KEY_VERSION_, null);
        }

        return null;
    }

    public static void markReferrerSent() {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            prefs.edit().putBoolean(SdkPreferences.PREF_KEY_SENT_REFERRER, true).commit();
        }
    }

    /**
     * False until markReferrerSent has run.
     */
    public static boolean isReferrerSent() {
        SharedPreferences prefs = getPreferences();

        if (prefs != null) {
            return prefs.getBoolean(SdkPreferences.PREF_KEY_SENT_REFERRER, false);
        }

        return false;        
    }

    /**
     * Reads the value setReferrer wrote; both use the same file, though setReferrer takes an
     * explicit context and this method uses the stored one.
     */
    public static String getInstallReferrer() {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            return prefs.getString(SdkPreferences.PREF_KEY_REFERRER, null);
        }

        return null;        
    }

    /**
     * The version name is fetched even when no context is stored but is written only when there is
     * one; the flag and version go in a single commit, so they are saved together.
     */
    public static void markInstalled() {
        SharedPreferences prefs = getPreferences();

        String versionName = AppContext.getVersionName();

        if (prefs != null) {
            prefs.edit()
                .putBoolean(SdkPreferences.PREF_KEY_INSTALLED, true)
                .putString(SdkPreferences.PREF_KEY_VERSION_, versionName)
                .commit();
        }
    }
}
