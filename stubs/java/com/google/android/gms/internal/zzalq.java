// Stand-in for a Firebase Auth internal (obfuscated, in no served artifact): the user operations
// FirebaseAuth provides to its users.
package com.google.android.gms.internal;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.UserProfileChangeRequest;

import zalsavel.AuthRequestBase;
import zalsavel.AuthResult;
import zalsavel.FirebaseUser;

public interface zzalq {
    FirebaseUser getCurrentUser();

    Task<AuthResult> zza(FirebaseUser user, boolean forceRefresh);

    Task<Void> zza(FirebaseUser user, AuthRequestBase credential);

    Task<Void> zza(FirebaseUser user, UserProfileChangeRequest request);

    Task<Object> zza(FirebaseUser user, String email);

    Task<Void> zzb(FirebaseUser user);

    Task<Void> zzb(FirebaseUser user, String email);

    Task<Object> zzb(FirebaseUser user, AuthRequestBase credential);

    Task<Void> zzc(FirebaseUser user);

    Task<Void> zzc(FirebaseUser user, String email);
}
