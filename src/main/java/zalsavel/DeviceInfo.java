/*
 * Reads country and carrier once in the constructor into final fields, so later SIM or network
 * changes are not seen by that instance.
 */
package zalsavel;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Country and carrier of the device, read once when the core starts (TrackingCore.init sets
 * instance). The country is the SIM's, else the network's, else the locale's; the carrier is the
 * network operator's name, empty when there is none.
 */
public final class DeviceInfo {

    public static DeviceInfo instance;

    public final String country;
    public final String carrier;

    public DeviceInfo(Context context) {
        String simCountry = null;
        String networkCountry = null;
        String operator = null;
        // Any RuntimeException leaves all three values null, so the country falls back to the
        // locale and the carrier is empty.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                simCountry = tm.getSimCountryIso();
                networkCountry = tm.getNetworkCountryIso();
                operator = tm.getNetworkOperatorName();
            }
        } catch (RuntimeException e) {
            // no telephony on this device
        }
        if (simCountry != null && simCountry.length() > 0) {
            // Example: SIM country "de" gives "DE"; an empty SIM country with network country "fr"
            // gives "FR".
            country = simCountry.toUpperCase(Locale.US);
        } else if (networkCountry != null && networkCountry.length() > 0) {
            country = networkCountry.toUpperCase(Locale.US);
        } else {
            // The locale's country is used as returned, without upper-casing, and can be empty.
            country = Locale.getDefault().getCountry();
        }
        carrier = operator == null ? "" : operator;
    }
}
