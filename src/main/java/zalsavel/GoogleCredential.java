/*
 * Google sign-in credential whose provider id is always "google.com" and whose id token and access
 * token can be turned into a VerifyAssertionRequest.
 */
package zalsavel;

import com.google.android.gms.common.internal.zzx;
import com.google.firebase.auth.api.model.VerifyAssertionRequest;

public class GoogleCredential extends AuthRequestBase {
    public static final String PROVIDER_ID = "google.com";

    private String accessToken;
    private String idToken;

    @Override
    public final String getProviderId() {
        return PROVIDER_ID;
    }

    public static final VerifyAssertionRequest toVerifyAssertionRequest(GoogleCredential credential) {
        zzx.zzz(credential);
        // The id token goes first, then the access token and provider id, with null for the last
        // two arguments.
        return new VerifyAssertionRequest(credential.idToken, credential.accessToken, PROVIDER_ID, (String) null, (String) null);
    }
}
