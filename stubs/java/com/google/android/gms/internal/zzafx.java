// Stand-in for a Firebase Auth internal (obfuscated, in no served artifact): told when a user was deleted.
package com.google.android.gms.internal;

public interface zzafx {
    void zzckr();
}
