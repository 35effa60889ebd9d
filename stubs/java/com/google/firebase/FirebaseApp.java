// Stand-in for Firebase's FirebaseApp (firebase-common of this era is not served): the default
// app, with no context and no options, since no Firebase service is reached through the stand-ins.
package com.google.firebase;

import android.content.Context;

import com.google.android.gms.internal.zzalq;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import zalsavel.FirebaseUser;

public class FirebaseApp {
    private static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static FirebaseApp defaultApp;

    /** The application context (none here). */
    public final Context ˎ;
    public final FirebaseOptions ˋ;
    /** Whether the app was deleted. */
    public final AtomicBoolean ˏ = new AtomicBoolean(false);
    /** Listeners told when the signed-in user changes. */
    public final List<u2cb> ᐝ = new CopyOnWriteArrayList<>();

    private final String name;
    private zzalq tokenProvider;

    /** Listener told when the signed-in user of the app changes. */
    public interface u2cb {
        void zzb(zzalq auth, FirebaseUser user);
    }

    private FirebaseApp(Context context, String name, FirebaseOptions options) {
        this.ˎ = context;
        this.name = name;
        this.ˋ = options;
    }

    /**
     * This stub creates the default app on first use, with a null context and a null API key,
     * while Firebase throws IllegalStateException if the default app was never initialized.
     */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(null, DEFAULT_APP_NAME, new FirebaseOptions(null));
        }
        return defaultApp;
    }

    public String getName() {
        return name;
    }

    /** Registers the provider of the signed-in user's tokens. */
    public void ॱ(zzalq tokenProvider) {
        this.tokenProvider = tokenProvider;
    }
}
