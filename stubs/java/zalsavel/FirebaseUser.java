// Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served): a signed-in user.
package zalsavel;

import java.util.List;

public abstract class FirebaseUser {
    public abstract String getUid();

    public abstract boolean isAnonymous();

    public abstract FirebaseUser setAnonymous(boolean anonymous);

    /** The ids of the providers the user signed in with. */
    public abstract List<String> getProviderData();

    public abstract FirebaseUser setProviderData(List<String> providerData);

    public abstract void setJsonToken(String jsonToken);

    /** The key the user's tokens are stored under. */
    public abstract String getStorageKey();
}
