// Stand-in for a Firebase Auth internal (obfuscated, in no served artifact): converts objects to and from
// JSON (here with Gson).
package com.google.android.gms.internal;

import com.google.gson.Gson;

public class zzamp {
    private final Gson gson = new Gson();

    public <T> T zzf(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String zzch(Object value) {
        return gson.toJson(value);
    }
}
