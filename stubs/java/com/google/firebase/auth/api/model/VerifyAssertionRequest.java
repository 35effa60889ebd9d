// Stand-in for Firebase Auth's VerifyAssertionRequest (firebase-auth is not served): the request
// that signs in with an identity provider's tokens.
package com.google.firebase.auth.api.model;

public class VerifyAssertionRequest {
    public final String idToken;
    public final String accessToken;
    public final String providerId;
    /** Two further request values, passed null by every caller. */
    public final String extra1;
    public final String extra2;

    public VerifyAssertionRequest(String idToken, String accessToken, String providerId, String extra1, String extra2) {
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.providerId = providerId;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }
}
