// Stand-in for a Firebase Auth internal (obfuscated, in no served artifact): the concrete FirebaseAuth.
package com.google.android.gms.internal;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

public final class zzaft extends FirebaseAuth {
    public zzaft(FirebaseApp app) {
        super(app);
    }
}
