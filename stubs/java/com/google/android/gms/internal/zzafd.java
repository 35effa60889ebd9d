// Stand-in for a Firebase Auth internal (obfuscated, in no served artifact): turns a failed Status into the
// exception a failed task carries.
package com.google.android.gms.internal;

import com.google.android.gms.common.api.Status;

public final class zzafd {
    private zzafd() {
    }

    public static Exception zzes(Status status) {
        String message = status.getStatusMessage();
        // Always a plain Exception in this stub, unlike Firebase Auth, which maps status codes to
        // typed exceptions such as FirebaseNetworkException.
        return new Exception("Firebase auth error " + status.getStatusCode()
                + (message == null ? "" : ": " + message));
    }
}
