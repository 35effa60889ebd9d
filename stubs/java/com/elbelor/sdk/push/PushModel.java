// Stand-in for the elbelor ad SDK (vendor SDK, not served; much of it is compiled into the app under zalsavel names): a push message of the SDK. Its JSON form
// uses the keys of the push's "vp" query ("p", "t", "ci", "tci", "a", "u1", "u2", "i", "w", "h")
// plus "message" and "id".
package com.elbelor.sdk.push;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class PushModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Id of this push (used as the notification request code). */
    public String ͺ = String.valueOf(System.currentTimeMillis());
    /** Presentation: "Notification", "Popup_Normal" or "Popup_Screen_Unlock". */
    public String ˋ;
    /** Title. */
    public String ˊ;
    /** Message. */
    public String ᐝ;
    /** Label and link of the open button. */
    public String ʼ;
    public String ˏ;
    /** Label and link of the close button. */
    public String ʽ;
    public String ˎ;
    /** Campaign id. */
    public String ʻ;
    /** Session id of the campaign. */
    public String ˊॱ;
    /** Action on open ("url" opens ˏॱ / ॱˊ). */
    public String ॱˋ;
    public String ˏॱ;
    public String ॱˊ;
    /** Image URL, width and height. */
    public String ˋॱ;
    public int ॱᐝ;
    public int ʻॱ;
    /** Whether an open of this push is to be ignored. */
    public boolean ॱ;

    /** The push stored as JSON, or null when there is none or it cannot be read. */
    public static PushModel ˊ(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            PushModel model = new PushModel();
            model.ͺ = o.optString("id", model.ͺ);
            model.ˋ = o.optString("p", null);
            model.ˊ = o.optString("t", null);
            model.ᐝ = o.optString("message", null);
            model.ʻ = o.optString("ci", null);
            model.ˊॱ = o.optString("tci", null);
            model.ॱˋ = o.optString("a", null);
            model.ˏॱ = o.optString("u1", null);
            model.ॱˊ = o.optString("u2", null);
            model.ˋॱ = o.optString("i", null);
            model.ॱᐝ = o.optInt("w", 0);
            model.ʻॱ = o.optInt("h", 0);
            return model;
        } catch (JSONException e) {
            return null;
        }
    }
}
