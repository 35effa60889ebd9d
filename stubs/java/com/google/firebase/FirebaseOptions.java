// Stand-in for Firebase's FirebaseOptions (firebase-common of this era is not served): the API key
// the auth client is built with.
package com.google.firebase;

public final class FirebaseOptions {
    /** The API key. */
    public final String ˏ;

    public FirebaseOptions(String apiKey) {
        this.ˏ = apiKey;
    }
}
