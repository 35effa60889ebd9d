// Stand-in for the Play services internal clock com.google.android.gms.common.util.zzh (an
// obfuscated class absent from the served 8.4.0 family): the system wall clock.
package com.google.android.gms.common.util;

public final class zzh {
    private static final zzh INSTANCE = new zzh();

    private zzh() {
    }

    public static zzh zzavm() {
        return INSTANCE;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
