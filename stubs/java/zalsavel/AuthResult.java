// Stand-in for Firebase Auth's GetTokenResult (firebase-auth is not served; the app names it
// AuthResult): an access token of the signed-in user.
package zalsavel;

/**
 * Holds only the token; Firebase's GetTokenResult also gives its expiry and claims.
 */
public class AuthResult {
    private final String token;

    public AuthResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
