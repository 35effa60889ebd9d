/*
 * Holds an integer range as start and end values. The nested Gson adapter reads and writes a range
 * as a single JSON string in the form "start-end", for example "3-7".
 */
package com.zalsavel.mangarock.android.lib.settings.json.appconfig.ad.inner;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonParseException;
import com.google.gson.JsonElement;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSerializationContext;

public class Line {
    public int start;
    public int end;

    public Line() {
    }

    public Line(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public static class Json implements JsonDeserializer, JsonSerializer {

        @Override
        public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {

            String item = jsonElement.getAsString();
            // The string is split on the hyphen: "3-7" gives parts {"3", "7"}, so start is 3 and
            // end is 7.
            String[] parts = item.split("\\-");
            int start = Integer.parseInt(parts[0]);
            int end = Integer.parseInt(parts[1]);
            return new Line(start, end);
        }

        @Override
        public final JsonElement serialize(final Object obj, final Type type, final JsonSerializationContext context) {
            Line ts = (Line) obj;
            // The range is formatted as a string and passed to the context, so Line(3, 7) is
            // written as the JSON string "3-7".
            return context.serialize(String.format("%d-%d", ts.start, ts.end));
        }
    }
}
