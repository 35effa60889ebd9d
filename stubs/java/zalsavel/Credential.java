// Stand-in for Firebase Auth's e-mail/password credential base (firebase-auth is not served).
package zalsavel;

public class Credential extends AuthRequestBase {
    public final String email;
    public final String password;

    public Credential(String email, String password) {
        this.email = email;
        this.password = password;
    }

    @Override
    public String getProviderId() {
        return "password";
    }
}
