// Stand-in for Firebase Auth's UserProfileChangeRequest (firebase-auth is not served): only the
// type is named by the app.
package com.google.firebase.auth;

public class UserProfileChangeRequest {
}
