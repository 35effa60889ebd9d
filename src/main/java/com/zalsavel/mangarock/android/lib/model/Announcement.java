/*
 * Maps an announcement between a stored JSON shape and the News fields it inherits, plus a start
 * date, an end date and a new flag. fromJson fills this instance in place and returns it. toJson
 * writes the same keys, so its output can be read back by fromJson. In that shape, payload is a
 * JSON object stored as a string, local holds the read state, and the dates are ISO-8601 text.
 */
package com.zalsavel.mangarock.android.lib.model;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

public class Announcement extends News {
    /**
     * Filled from startDate and endDate by fromJson. toJson needs both to be non-null.
     */
    private Date mStartDate, mEndDate;
    private boolean mIsNew;

    @Override
    public Announcement fromJson(JSONObject jsonObject) throws JSONException {
        // The payload is stored as a string inside the outer object, so it must be parsed a second
        // time. A missing or malformed payload throws JSONException.
        JSONObject payloadJson = new JSONObject(jsonObject.getString("payload"));

        setId(payloadJson.getString("pid"));
        JSONObject jsonData = payloadJson.getJSONObject("data");
        // Only action is optional here and becomes "" when absent; a missing type, body or title
        // throws.
        setAction(jsonData.optString("action"));
        setType(jsonData.getString("type"));
        JSONObject jsonAlert = payloadJson.getJSONObject("alert");
        setBody(jsonAlert.getString("body"));
        setTitle(jsonAlert.getString("title"));
        // local is optional. Without it, isRead keeps whatever value this instance already had.
        if (jsonObject.has("local")) {
            JSONObject local = jsonObject.getJSONObject("local");
            setIsRead(local.optBoolean("isRead"));
        }

        String startDate = jsonObject.getString("startDate");
        // Joda parses the ISO-8601 text. Text it cannot parse raises IllegalArgumentException
        // rather than JSONException.
        setStartDate(new DateTime(startDate).toDate());

        String endDate = jsonObject.getString("endDate");
        setEndDate(new DateTime(endDate).toDate());

        // A missing isFirstEdit key reads as false.
        setIsNew(jsonObject.optBoolean("isFirstEdit"));

        return this;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("isFirstEdit", isNew());

        // Dates are written with ISODateTimeFormat.dateTime(), including milliseconds and the zone
        // offset, which the DateTime parse in fromJson accepts.
        long startDate = getStartDate().getTime();
        jsonObject.put("startDate", ISODateTimeFormat.dateTime().print(startDate));
        long endDate = getEndDate().getTime();
        jsonObject.put("endDate", ISODateTimeFormat.dateTime().print(endDate));

        JSONObject payloadJson = new JSONObject();
        payloadJson.put("pid", getId());
        JSONObject jsonData = new JSONObject();
        jsonData.put("action", getAction());
        jsonData.put("type", getType());
        payloadJson.put("data", jsonData);
        JSONObject jsonAlert = new JSONObject();
        jsonAlert.put("body", getBody());
        jsonAlert.put("title", getTitle());
        payloadJson.put("alert", jsonAlert);
        // The payload is stored as a string rather than a nested object, so that fromJson's second
        // parse applies.
        jsonObject.put("payload", payloadJson.toString());

        JSONObject local = new JSONObject();
        local.put("isRead", isRead());
        jsonObject.put("local", local);

        return jsonObject;
    }

    /**
     * The accessors below read and write fields that are declared in News.
     */
    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void setId(String mId) {
        this.mId = mId;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    @Override
    public String getAction() {
        return mAction;
    }

    @Override
    public void setAction(String mAction) {
        this.mAction = mAction;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public void setStartDate(Date mStartDate) {
        this.mStartDate = mStartDate;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public void setEndDate(Date mEndDate) {
        this.mEndDate = mEndDate;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public void setIsNew(boolean mIsNew) {
        this.mIsNew = mIsNew;
    }

    @Override
    public boolean isRead() {
        return mIsRead;
    }

    @Override
    public void setIsRead(boolean mIsRead) {
        this.mIsRead = mIsRead;
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public void setType(String mType) {
        this.mType = mType;
    }

    @Override
    public String getBody() {
        return mBody;
    }

    @Override
    public void setBody(String mBody) {
        this.mBody = mBody;
    }
}
