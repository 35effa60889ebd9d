/*
 * A news item read from and written to a nested JSON shape: "pid" at the top, action and type
 * under "data", body and title under "alert", and the read flag under "local". fromJson and toJson
 * use the same keys, so toJson output can be parsed back by fromJson. mergeLocalFields copies only
 * the locally kept read flag from another instance.
 */
package com.zalsavel.mangarock.android.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

public class News {

    protected String mId;

    protected String mTitle;

    protected String mAction;

    protected String mType;

    protected String mBody;

    protected boolean mIsRead;

    public News() {
    }

    /**
     * getString and getJSONObject throw JSONException when "pid", "data", "data.type", "alert",
     * "alert.body" or "alert.title" is missing. A missing action becomes "" through optString.
     */
    public News fromJson(JSONObject jsonObject) throws JSONException {
        this.setId(jsonObject.getString("pid"));
        JSONObject dataObject = jsonObject.getJSONObject("data");
        setAction(dataObject.optString("action"));
        setType(dataObject.getString("type"));
        JSONObject alert = jsonObject.getJSONObject("alert");
        setBody(alert.getString("body"));
        setTitle(alert.getString("title"));

        // "local" is optional, and without it isRead keeps its current value, which is false on a
        // new object.
        if (jsonObject.has("local")) {
            JSONObject local = jsonObject.getJSONObject("local");
            setIsRead(local.optBoolean("isRead"));
        }

        return this;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject rootObject = new JSONObject();
        rootObject.put("pid", this.getId());

        JSONObject dataObject = new JSONObject();
        dataObject.put("action", this.getAction());
        dataObject.put("type", this.getType());
        rootObject.put("data", dataObject);

        JSONObject alert = new JSONObject();
        alert.put("body", this.getBody());
        alert.put("title", this.getTitle());
        rootObject.put("alert", alert);


        // The read flag is always written, so it survives a toJson then fromJson round trip.
        JSONObject local = new JSONObject();
        local.put("isRead", this.isRead());
        rootObject.put("local", local);

        return rootObject;
    }

    /**
     * Copies only isRead, and other must not be null.
     */
    public void mergeLocalFields(News other) {
        this.setIsRead(other.isRead());
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        this.mAction = action;
    }

    public boolean isRead() {
        return mIsRead;
    }

    public void setIsRead(boolean isRead) {
        this.mIsRead = isRead;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String mBody) {
        this.mBody = mBody;
    }
}
