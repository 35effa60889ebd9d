/*
 * Two static conversions that keep no state. serialize treats a null list as empty and deserialize
 * treats a null array as empty, so a missing field round-trips to an empty list.
 */
package zalsavel;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts the device id list kept in the Parse user's androidDeviceID field between its stored
 * JSON array form and a list of strings.
 */
public final class DeviceIdSerializer {
    private DeviceIdSerializer() {
    }

    /** The ids as a JSON array, in list order, for ParseUser.put. */
    public static JSONArray serialize(List<String> deviceIds) {
        JSONArray array = new JSONArray();
        if (deviceIds != null) {
            for (String id : deviceIds) {
                array.put(id);
            }
        }
        return array;
    }

    /** The ids of a stored array (an absent field gives an empty list). */
    public static List<String> deserialize(JSONArray array) throws JSONException {
        List<String> deviceIds = new ArrayList<>();
        if (array == null) {
            return deviceIds;
        }
        for (int i = 0; i < array.length(); i++) {
            // getString can throw JSONException, which goes to the caller with no partial list
            // returned.
            deviceIds.add(array.getString(i));
        }
        return deviceIds;
    }
}
