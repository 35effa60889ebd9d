/*
 * A two-way conversion contract: toParseJson writes the model's stored form, and fromParseJson
 * reads one back and returns the resulting model.
 */
package zalsavel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model kept in the user's backup on the Parse server (favorites, recent reading), in the JSON
 * form stored there.
 */
public interface ParseModel {

    ParseModel fromParseJson(JSONObject json) throws JSONException;

    JSONObject toParseJson() throws JSONException;
}
