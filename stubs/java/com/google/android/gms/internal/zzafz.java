// Stand-in for a Firebase Auth internal (obfuscated, in no served artifact): the executor FirebaseAuth notifies
// its listeners on: the main thread.
package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class zzafz implements Executor {
    private static final zzafz INSTANCE = new zzafz();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private zzafz() {
    }

    public static zzafz zzcmc() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
