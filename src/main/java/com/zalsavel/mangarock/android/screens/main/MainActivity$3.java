package com.zalsavel.mangarock.android.screens.main;

import com.google.firebase.auth.FirebaseAuth;
import com.parse.ParseUser;

import zalsavel.FirebaseUser;

/**
 * Firebase listener of the main screen for the signed-in Parse user (its id is userId, added by
 * AuthListenerHandler). When Firebase reports nobody signed in while the Parse user still is, it
 * signs in to Firebase again, once per listener.
 */
public final class MainActivity$3 implements FirebaseAuth.AuthStateListener {
    private final MainActivity activity;
    private final String userId;
    private boolean loginRequested = false;

    public MainActivity$3(MainActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
        // Removed again by the screen (onDestroy, or when the account is cleared)
        activity.authStateListeners.add(this);
    }

    @Override
    public void onAuthStateChanged(FirebaseAuth auth) {
        if (activity.isFinishing()) {
            return;
        }
        FirebaseUser user = auth.getCurrentUser();
        if (user != null) {
            MainActivity.LOG.log("Signed in to Firebase: %s (Parse user %s)", user.getUid(), userId);
            return;
        }
        if (userId == null || ParseUser.getCurrentUser() == null || loginRequested) {
            return;
        }
        loginRequested = true;
        MainActivity.LOG.log("Not signed in to Firebase, signing in for %s", userId);
        activity.runOnUiThread(activity::loginFirebase);
    }
}
