// Stand-in for a Firebase Auth internal (obfuscated, in no served artifact): hands out the shared JSON
// converter.
package com.google.android.gms.internal;

public final class zzaff {
    private static final zzamp CONVERTER = new zzamp();

    private zzaff() {
    }

    public static zzamp zzcla() {
        return CONVERTER;
    }
}
