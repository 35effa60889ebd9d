// Stand-in for Firebase Auth's AuthCredential (firebase-auth is not served; the app names it
// AuthRequestBase): a credential of one identity provider.
package zalsavel;

public abstract class AuthRequestBase {
    public abstract String getProviderId();
}
