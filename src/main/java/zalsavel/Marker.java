package zalsavel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model read from and written to the JSON of the app's API.
 */
public interface Marker {

    Marker fromJson(JSONObject json) throws JSONException;

    JSONObject toJson() throws JSONException;
}
