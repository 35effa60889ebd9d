// Stand-in for com.crashlytics.android.answers.CustomEvent (Crashlytics Answers), which no registry
// serves. Only the members the app calls are here.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named analytics event with string and number attributes.
 */
public class CustomEvent {

    private final String eventName;

    private final Map<String, Object> customAttributes = new LinkedHashMap<String, Object>();

    public CustomEvent(String eventName) {
        if (eventName == null) {
            throw new NullPointerException("eventName must not be null");
        }
        this.eventName = eventName;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        // Stored as given; Answers caps 20 attributes and trims keys and values to 100 characters.
        customAttributes.put(key, value);
        return this;
    }

    public CustomEvent putCustomAttribute(String key, Number value) {
        customAttributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "{eventName:\"" + eventName + "\", customAttributes:" + customAttributes + "}";
    }
}
