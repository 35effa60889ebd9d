/*
 * Credential that holds an email and password by passing both to the Credential superclass.
 */
package zalsavel;

public final class EmailAuthCredential extends Credential {

    public EmailAuthCredential(String email, String password) {
        super(email, password);
    }

}
