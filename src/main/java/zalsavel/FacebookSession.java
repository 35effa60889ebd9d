/*
 * Static calls into the Facebook SDK with no state of their own. logOut goes through LoginManager,
 * while clear sets the current access token and profile to null directly.
 */
package zalsavel;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;

/**
 * The Facebook SDK session of this app: signing out of Facebook when the account signs out.
 */
public final class FacebookSession {
    private FacebookSession() {
    }

    /** Logs out of Facebook (drops the access token and profile the SDK keeps). */
    public static void logOut() {
        LoginManager.getInstance().logOut();
    }

    /** Forgets any access token and profile still cached by the SDK. */
    public static void clear() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
