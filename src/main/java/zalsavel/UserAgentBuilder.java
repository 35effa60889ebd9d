/*
 * Sets the User-Agent header of an HTTPS connection to the app's label, then Adscend-SDK and a
 * platform tag with the device name, for example "MyApp Adscend-SDK (Android/Samsung SM-G960F)".
 * The tag reads Android-UNITY instead when AdscendApiClient.debugMode is set.
 */
package zalsavel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import javax.net.ssl.HttpsURLConnection;

public class UserAgentBuilder {

    private String tag = "AdscendMedia_" + this.getClass().getSimpleName();

    public final void setUserAgent(Context context, HttpsURLConnection connection) {

        // Stays Unknown if the package lookup throws.
        String applicationName = "Unknown";

        PackageManager pMgr = context.getPackageManager();
        ApplicationInfo aInfo = null;
        try {
            aInfo = pMgr.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        CharSequence appLabel;
        if (aInfo != null) {
            appLabel = pMgr.getApplicationLabel(aInfo);
            applicationName = (String) appLabel;
        }

        String userAgent;
        if (AdscendApiClient.debugMode) {
            userAgent = String.format("%s Adscend-SDK (Android-UNITY/%s)", applicationName, deviceName());
        } else {
            userAgent = String.format("%s Adscend-SDK (Android/%s)", applicationName, deviceName());
        }
        connection.setRequestProperty("User-Agent", userAgent);

        connection.getRequestProperty("User-Agent");
    }

    /**
     * Example: manufacturer samsung with model SM-G960F gives "Samsung SM-G960F"; a model that
     * already starts with the exact manufacturer text is capitalized and used alone, and HTC keeps
     * its upper case.
     */
    private static String deviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else if (manufacturer.equalsIgnoreCase("HTC")) {
            return "HTC " + model;
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases the first letter of each whitespace-separated word and leaves every other
     * character as it is; digits before that letter don't count, so "3d view" becomes "3D View".
     * Null or empty input is returned as given.
     */
    private static String capitalizeWords(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capNext = true;
            }
            phrase += c;
        }
        return phrase;
    }
}
