/*
 * Singleton whose init creates the AdvertisingIdHelper and checks Play services. getDeviceId is
 * then called with the advertising id that was read and falls back to a stored or new id. Both
 * methods are synchronized on the instance, so with concurrent callers a first-time random id is
 * still created and stored once.
 */
package zalsavel;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Gives the id the analytics core reports a device under: its advertising id when Play services
 * gives one, else the id used last (kept in SdkPreferences), else a new random one.
 */
public final class DeviceIdProvider {

    private static final DeviceIdProvider INSTANCE = new DeviceIdProvider();

    /** Reads the advertising id; set by init. */
    public AdvertisingIdHelper adIdProvider;

    private DeviceIdProvider() {
    }

    public static DeviceIdProvider getInstance() {
        return INSTANCE;
    }

    public final synchronized void init(Context context) {
        // Uses the application context when there is one, else the given context.
        adIdProvider = new AdvertisingIdHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        adIdProvider.checkPlayServices();
    }

    /**
     * The device id for the given advertising id (null or empty when there is none). The id is
     * remembered, so a device keeps its id while the advertising id can't be read.
     */
    public final synchronized String getDeviceId(String advertisingId) {
        String deviceId = advertisingId;
        // Example: "abc" is returned as is; an empty id with "xyz" stored gives "xyz"; an empty id
        // with nothing stored gives a new random UUID.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SdkPreferences.getLastDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
        }
        // Writes only when the id differs from the stored one, so repeated calls with the same id
        // don't rewrite the preferences.
        if (!deviceId.equals(SdkPreferences.getLastDeviceId())) {
            SdkPreferences.setLastDeviceId(deviceId);
        }
        return deviceId;
    }
}
