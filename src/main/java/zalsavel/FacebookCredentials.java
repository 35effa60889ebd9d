/*
 * Holds a Facebook access token as a sign-in credential with provider id "facebook.com" and turns
 * it into a VerifyAssertionRequest for that provider.
 */
package zalsavel;

import com.google.android.gms.common.internal.zzx;
import com.google.firebase.auth.api.model.VerifyAssertionRequest;

public class FacebookCredentials
  extends AuthRequestBase
{
  private String accessToken;
  
  @Override
  public final String getProviderId()
  {
    return "facebook.com";
  }
  
  public static VerifyAssertionRequest buildRequest(FacebookCredentials paramFacebookCredentials)
  {
    zzx.zzz(paramFacebookCredentials);
    // Only the token and the provider id are filled in; the first and the last two arguments are
    // null.
    return new VerifyAssertionRequest(null, paramFacebookCredentials.accessToken, "facebook.com", null, null);
  }
}
