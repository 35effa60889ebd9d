// Stand-in for the AdscendMedia SDK (not served): the answers of the user's profile survey,
// sent as JSON when the profile is created.
package com.adscendmedia.sdk.rest.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Profile {
    private final Map<String, String> answers = new LinkedHashMap<>();

    public void putAnswer(String questionId, String answer) {
        answers.put(questionId, answer);
    }

    public JSONObject getProfileJSON(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("answers", new JSONObject(answers));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
