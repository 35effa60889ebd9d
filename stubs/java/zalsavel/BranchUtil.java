// Stand-in for the Branch SDK (not served; compiled into the app under zalsavel names): cleans and completes link
// parameters.
package zalsavel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public final class BranchUtil {
    private BranchUtil() {
    }

    /** A copy with line breaks and tabs dropped from string values and double quotes made single. */
    public static JSONObject filterParams(JSONObject params) {
        JSONObject filtered = new JSONObject();
        if (params == null) {
            return filtered;
        }
        try {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = params.get(key);
                if (value instanceof String) {
                    value = ((String) value).replaceAll("[\\n\\r\\t]", "").replace('"', '\'');
                }
                filtered.put(key, value);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return filtered;
    }

    /** A copy with the link source ("android") added. */
    public static JSONObject formatParams(JSONObject params) {
        try {
            JSONObject formatted = params == null ? new JSONObject() : new JSONObject(params.toString());
            formatted.put("source", "android");
            return formatted;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
