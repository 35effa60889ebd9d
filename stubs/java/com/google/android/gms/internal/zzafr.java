// Stand-in for a Firebase Auth internal (obfuscated, in no served artifact): the result of a sign-in, holding
// the signed-in user.
package com.google.android.gms.internal;

public final class zzafr {
    private final zzafu user;

    public zzafr(zzafu user) {
        this.user = user;
    }

    public zzafu getUser() {
        return user;
    }
}
