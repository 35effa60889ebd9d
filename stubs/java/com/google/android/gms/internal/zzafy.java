// Stand-in for a Firebase Auth internal (obfuscated, in no served artifact): the store of the signed-in user
// and their tokens. It keeps them for the life of the process only.
package com.google.android.gms.internal;

import android.content.Context;

import com.google.firebase.auth.api.model.GetTokenResponse;

import java.util.HashMap;
import java.util.Map;

import zalsavel.FirebaseUser;

public class zzafy {
    private final String appName;
    private final zzamp converter;
    private final Map<String, String> tokensByKey = new HashMap<>();
    private FirebaseUser user;

    public zzafy(Context context, String appName, zzamp converter) {
        // This stub ignores the context, unlike Firebase Auth, which uses it to open the shared
        // preferences it keeps the user and tokens in.
        this.appName = appName;
        this.converter = converter;
    }

    /** The stored user, or null. */
    public synchronized FirebaseUser zzcma() {
        return user;
    }

    public synchronized void zze(FirebaseUser user) {
        this.user = user;
    }

    public synchronized void zza(FirebaseUser user, GetTokenResponse tokens) {
        tokensByKey.put(user.getStorageKey(), converter.zzch(tokens));
    }

    /** The stored tokens of the user, or null. */
    public synchronized GetTokenResponse zzf(FirebaseUser user) {
        String json = tokensByKey.get(user.getStorageKey());
        return json == null ? null : converter.zzf(json, GetTokenResponse.class);
    }

    public synchronized void zzg(FirebaseUser user) {
        tokensByKey.remove(user.getStorageKey());
    }

    /** Forgets the stored user. */
    public synchronized void zzcmb() {
        user = null;
    }
}
