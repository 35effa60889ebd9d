// Stand-in for a Firebase Auth internal (obfuscated, in no served artifact): the client of the
// sign-in service. There is no service behind it: every request fails, so nobody is signed in.
package com.google.android.gms.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.UserProfileChangeRequest;

import zalsavel.AuthRequestBase;
import zalsavel.AuthResult;
import zalsavel.FirebaseUser;

public class zzafa {
    /** FirebaseError.ERROR_NETWORK_REQUEST_FAILED */
    private static final int NETWORK_REQUEST_FAILED = 17020;

    private final String apiKey;

    zzafa(String apiKey) {
        this.apiKey = apiKey;
    }

    private static <T> Task<T> unavailable() {
        // Every request fails here at once with a network-failure status, whereas Firebase Auth
        // sends it to its sign-in service and completes the task with the answer.
        return Tasks.forException(zzafd.zzes(new Status(NETWORK_REQUEST_FAILED, "no sign-in service")));
    }

    /** Token refresh. */
    public Task<AuthResult> zza(FirebaseApp app, FirebaseUser user, String refreshToken, zzafp callback) {
        return unavailable();
    }

    /** Sign-in with custom token. */
    public Task<Object> zza(FirebaseApp app, String token, zzafp callback) {
        return unavailable();
    }

    /** Sign-in with a credential. */
    public Task<Object> zza(FirebaseApp app, AuthRequestBase credential, zzafp callback) {
        return unavailable();
    }

    /** Anonymous sign-in. */
    public Task<Object> zza(FirebaseApp app, zzafp callback) {
        return unavailable();
    }

    /** Account creation with e-mail and password. */
    public Task<Object> zza(FirebaseApp app, String email, String password, zzafp callback) {
        return unavailable();
    }

    /** Provider lookup for an e-mail. */
    public Task<Object> zza(FirebaseApp app, String email) {
        return unavailable();
    }

    public Task<Void> zza(FirebaseApp app, FirebaseUser user, String email, String password, zzafp callback) {
        return unavailable();
    }

    public Task<Void> zza(FirebaseApp app, FirebaseUser user, AuthRequestBase credential, zzafp callback) {
        return unavailable();
    }

    /** Profile update. */
    public Task<Void> zza(FirebaseApp app, FirebaseUser user, UserProfileChangeRequest request, zzafp callback) {
        return unavailable();
    }

    /** User deletion. */
    public Task<Void> zza(FirebaseUser user, zzafx callback) {
        return unavailable();
    }

    /** Sign-in with e-mail and password. */
    public Task<Object> zzb(FirebaseApp app, String email, String password, zzafp callback) {
        return unavailable();
    }

    /** Password reset e-mail. */
    public Task<Void> zzb(FirebaseApp app, String email) {
        return unavailable();
    }

    public Task<Void> zzb(FirebaseApp app, FirebaseUser user, zzafp callback) {
        return unavailable();
    }

    public Task<Void> zzb(FirebaseApp app, FirebaseUser user, String email, zzafp callback) {
        return unavailable();
    }

    public Task<Object> zzb(FirebaseApp app, FirebaseUser user, AuthRequestBase credential, zzafp callback) {
        return unavailable();
    }

    public Task<Void> zzc(FirebaseApp app, FirebaseUser user, String email, zzafp callback) {
        return unavailable();
    }

    public Task<Object> zzd(FirebaseApp app, FirebaseUser user, String email, zzafp callback) {
        return unavailable();
    }
}
