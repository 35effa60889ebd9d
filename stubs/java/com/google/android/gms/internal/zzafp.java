// Stand-in for a Firebase Auth internal (obfuscated, in no served artifact): receives the tokens and user
// of a successful sign-in.
package com.google.android.gms.internal;

import com.google.firebase.auth.api.model.GetTokenResponse;

import zalsavel.FirebaseUser;

public interface zzafp {
    void zza(GetTokenResponse response, FirebaseUser user);
}
