package com.google.firebase.auth;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzx;
import com.google.android.gms.common.util.zzh;
import com.google.android.gms.internal.zzafa;
import com.google.android.gms.internal.zzafd;
import com.google.android.gms.internal.zzaff;
import com.google.android.gms.internal.zzafi;
import com.google.android.gms.internal.zzafp;
import com.google.android.gms.internal.zzafr;
import com.google.android.gms.internal.zzaft;
import com.google.android.gms.internal.zzafu;
import com.google.android.gms.internal.zzafx;
import com.google.android.gms.internal.zzafy;
import com.google.android.gms.internal.zzafz;
import com.google.android.gms.internal.zzalq;
import com.google.android.gms.internal.zzamp;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.api.model.GetTokenResponse;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import android.support.v4.util.ArrayMap;
import zalsavel.AuthRequestBase;
import zalsavel.AuthResult;
import zalsavel.EmailAuthCredential;
import zalsavel.FirebaseUser;

public abstract class FirebaseAuth implements zzalq {
    private static Map<String, FirebaseAuth> instancesByApp = new ArrayMap<>();
    private static FirebaseAuth defaultInstance;

    private FirebaseApp firebaseApp;
    private FirebaseUser currentUser;

    private zzafa authApi;
    private zzafy userStorage;
    private zzamp responseConverter;
    private zzafz executor;

    private List<AuthStateListener> mListeners;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public FirebaseAuth(FirebaseApp app) {
        this(app,
        createApiClient(app),
        new zzafy(applicationContextOf(app), app.getName(), zzaff.zzcla())); 
    }

    /**
     * Returns the application context of the given FirebaseApp after checking that the app was not deleted.
     */
    private static Context applicationContextOf(FirebaseApp app) {
        zzx.zza(!app.ˏ.get(), "FirebaseApp was deleted");
        return app.ˎ;
    }

    /**
     * Creates an API client using the provided FirebaseApp
     * @param app The FirebaseApp used to build the client
     * @return The new client.
     */
    static zzafa createApiClient(FirebaseApp app) {
        zzx.zza(!app.ˏ.get(), "FirebaseApp was deleted");
        String apiKey = app.ˋ.ˏ;
        final zzafi.zza settings = new zzafi.zza.zza_2(apiKey)
                .zzcld();

        zzx.zza(!app.ˏ.get(), "FirebaseApp was deleted");
        return zzafi.zza(app.ˎ, settings);
    }

    /**
     * Updates tokens with GetTokenResponse information for a user. If there is no current user, or the
     * current user's token changed, the current user's token is updated and the listeners are notified.
     * Optionally persists the tokens.
     * @param user The user with tokens we are wanting to update.
     * @param tokens The GetTokenResponse containing the new tokens and information.
     * @param updateInPersistedStore Whether or not to save the GetTokenResponse in the user persistence store
     */
    public void updateTokens(FirebaseUser user, GetTokenResponse tokens, boolean updateInPersistedStore) {
        zzx.zzz(user);
        zzx.zzz(tokens);

        boolean isUserChange = currentUser == null;
        if (!isUserChange) {
            GetTokenResponse oldTokens = responseConverter.zzf(currentUser.getStorageKey(), GetTokenResponse.class);
            String oldToken = oldTokens.ˋ;
            String newToken = tokens.ˋ;
            // Apart from the first-user case, listeners fire only when the uids match ignoring
            // case and a stored old token exists that differs from the new one. A null old token
            // never counts as a change.
            isUserChange = currentUser.getUid().equalsIgnoreCase(user.getUid()) &&
                    (oldToken != null && !oldToken.equals(newToken));
        }
        if (isUserChange) {
            if (currentUser != null) {
                // This runs only when the uids match, so the new token is written onto the
                // existing currentUser instance rather than onto the passed user.
                currentUser.setJsonToken(responseConverter.zzch(tokens));
            }
            notifyListeners(currentUser);
        }

        if (updateInPersistedStore) {
            // Persisting does not depend on whether a change was detected.
            userStorage.zza(user, tokens);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Task<AuthResult> zza(FirebaseUser user, boolean forceRefresh) {
        // A null user fails the task without any network call.
        if (user == null) {
            return Tasks.forException(zzafd.zzes(new Status(17495)));
        }

        // Check the expiration of the current user's token
        GetTokenResponse oldTokens = responseConverter.zzf(user.getStorageKey(), GetTokenResponse.class);

        // ˊ is multiplied by 1000 before being added to ʽ, and the sum is compared with
        // currentTimeMillis. For example, ʽ = 1,000,000 and ˊ = 3,600 give 4,600,000, so the
        // cached token is served only while the clock reads below 4,300,000.
        long expiration = oldTokens.ʽ + oldTokens.ˊ * 1000L;
        long currentSystemTime = zzh.zzavm().currentTimeMillis();

        // use the cached token unless it expires within five minutes or a refresh is forced
        if (currentSystemTime + 300000L < expiration && !forceRefresh) {
            return Tasks.forResult(new AuthResult(oldTokens.ˋ));
        } else {

            return authApi.zza(firebaseApp, user, oldTokens.ˎ,
                    new zzafp() {
                        @Override
                        public void zza(GetTokenResponse response, FirebaseUser outUser) {
                            // Refreshed tokens are persisted, and listeners fire only under the
                            // rules in updateTokens.
                            updateTokens(outUser, response, true);
                        }
                    });
        }
    }

    /**
     * Signs in with a given authCredential.
     * @param authCredential The credentials to sign the user in with.
     * @return A Task which will notify of success or failure, with AuthResult attached.
     */
    public Task<Object> signInWithCredential(AuthRequestBase authCredential) {
        zzx.zzz(authCredential);

        // Subclasses of EmailAuthCredential also take the email and password path.
        if (EmailAuthCredential.class.isAssignableFrom(authCredential.getClass())) {
            EmailAuthCredential credential = (EmailAuthCredential) authCredential;
            return authApi.zzb(
                    firebaseApp,
                    credential.email,
                    credential.password,
                    new SignInCallback());
        } else {
            return authApi.zza(firebaseApp, authCredential, new SignInCallback());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Task<Void> zza(FirebaseUser user, AuthRequestBase authCredential) {
        zzx.zzz(user);
        zzx.zzz(authCredential);

        if (EmailAuthCredential.class.isAssignableFrom(authCredential.getClass())) {

            EmailAuthCredential credential = (EmailAuthCredential) authCredential;

            return authApi.zza(firebaseApp,
                    user, credential.email, credential.password,
                    new SignInCallback());

        } else {

            return authApi.zza(firebaseApp, user, authCredential, new SignInCallback());
        }
    }

    /**
     * Constructor for a FirebaseAuth. Sets up needed components.
     * @param app The FirebaseApp to build the client from.
     * @param authApi The network client for talking to the backend.
     */
    FirebaseAuth(FirebaseApp app, zzafa authApi, zzafy persistedUser) {
        this.firebaseApp = zzx.zzz(app);
        this.authApi = zzx.zzz(authApi);
        this.userStorage = zzx.zzz(persistedUser);

        // Copy-on-write lets the executor iterate a snapshot while listeners are added or removed
        // from other threads.
        mListeners = new CopyOnWriteArrayList<>();

        // These fields and mListeners must be assigned before restoreCurrentUser, which reads
        // tokens through responseConverter and notifies listeners through executor.
        responseConverter = zzaff.zzcla();
        executor = zzafz.zzcmc();

        // If the current user is available, set it.
        restoreCurrentUser();
    }

    public static FirebaseAuth getInstance() {
        return getInstanceForApp(FirebaseApp.getInstance());
    }

    @Keep
    public static FirebaseAuth getInstance(FirebaseApp app) {
        return getInstanceForApp(app);
    }

    private static FirebaseAuth getInstanceForApp(FirebaseApp app) {
        return createOrGetInstance(app);
    }

    /**
     * Synchronized because both instancesByApp and defaultInstance are read and written here.
     * There is one instance per app name, and the first instance created stays the default.
     */
    private static synchronized FirebaseAuth createOrGetInstance(FirebaseApp app) {
        FirebaseAuth authInstance = instancesByApp.get(app.getName());
        if (authInstance != null) {
            return authInstance;
        }

        zzaft newInstance = new zzaft(app);
        // The new instance is registered with the app before it is cached and returned.
        app.ॱ(newInstance);
        if (defaultInstance == null) {
            defaultInstance = newInstance;
        }
        instancesByApp.put(app.getName(), newInstance);
        return newInstance;
    }

    public void addAuthStateListener(final AuthStateListener listener) {
        mListeners.add(listener);
        // A newly added listener always gets one callback with the current state, even if nothing
        // has changed.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onAuthStateChanged(FirebaseAuth.this);
            }
        });
    }

    public Task<Object> createUserWithEmailAndPassword(String email, String password) {
        zzx.zzcM(email);
        zzx.zzcM(password);
        return authApi.zza(firebaseApp, email, password, new SignInCallback());
    }

    public Task<Object> fetchProvidersForEmail(String email) {
        zzx.zzcM(email);
        return authApi.zza(firebaseApp, email);
    }

    /**
     * @return The currently signed in FirebaseUser, null if there is none.
     */
    @Override
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }


    public void removeAuthStateListener(AuthStateListener listener) {
        mListeners.remove(listener);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        zzx.zzcM(email);
        return authApi.zzb(firebaseApp, email);
    }

    public Task<Object> signInAnonymously() {
        // An already signed-in anonymous user is returned directly without calling authApi.
        if (this.currentUser != null && this.currentUser.isAnonymous()) {
            zzafu anonymous = (zzafu) this.currentUser;
            return Tasks.forResult(new zzafr(anonymous));
        } else {
            return authApi.zza(firebaseApp, new SignInCallback());
        }
    }

    public Task<Object> signInWithCustomToken(String token) {
        zzx.zzcM(token);
        return authApi.zza(firebaseApp, token, new SignInCallback());
    }

    public Task<Object> signInWithEmailAndPassword(String email, String password) {
        zzx.zzcM(email);
        zzx.zzcM(password);
        return authApi.zzb(firebaseApp, email, password, new SignInCallback());
    }

    public void signOut() {
        signOutUser();
    }

    @Override
    public Task<Void> zza(FirebaseUser user,
            UserProfileChangeRequest userProfileChangeRequest) {
        zzx.zzz(user);
        zzx.zzz(userProfileChangeRequest);

        return authApi.zza(firebaseApp, user, userProfileChangeRequest,
                new SignInCallback());
    }

    @Override
    public Task<Object> zza(FirebaseUser user, String email) {
        zzx.zzcM(email);
        zzx.zzz(user);
        return authApi.zzd(
                firebaseApp,
                user,
                email,
                new SignInCallback());
    }

    /**
     * Notifies the FirebaseApp's user change listeners that the current user has changed.
     *
     * Also notifies added FirebaseAuth listeners.
     */
    public void notifyListeners(final FirebaseUser notifyUser) {
        if (notifyUser != null) {
            notifyUser.getUid();
        }
        // Callbacks run on the executor rather than the caller's thread. The app's listeners run
        // first, then the AuthStateListeners.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                for (FirebaseApp.u2cb listener : firebaseApp.ᐝ) {
                    listener.zzb(FirebaseAuth.this, notifyUser);
                    count++;
                }
                Object[] args = new Object[1];
                args[0] = count;

                for (AuthStateListener listener : mListeners) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }

    /**
     * Sets the current user, or updates the current user's fields if one is already set, and
     * optionally persists the user.
     *
     * @param user The user to set to current user.
     * @param makePersistent Whether or not we should persist the user's credentials.
     * @param notifyAuthListeners Whether or not we should notify the listeners.
     */
    public void setCurrentUser(FirebaseUser user, boolean makePersistent,
            boolean notifyAuthListeners) {
        zzx.zzz(user);

        FirebaseUser oldUser = currentUser;

        // If we're trying to set current user, just take it and be done.
        if (oldUser == null) {
            currentUser = user;
        } else {
            // If just updating the current user, set the fields we need to.
            currentUser.setAnonymous(user.isAnonymous());
            currentUser.setProviderData(user.getProviderData());
        }

        if (makePersistent) {
            userStorage.zze(currentUser);
        }
        if (notifyAuthListeners) {

            notifyListeners(currentUser);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Task<Void> zzb(FirebaseUser user) {
        zzx.zzz(user);
        return authApi.zzb(firebaseApp, user, new SignInCallback());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Task<Void> zzb(FirebaseUser user, String email) {
        zzx.zzz(user);
        zzx.zzcM(email);
        return authApi.zzb(firebaseApp, user, email, new SignInCallback());
    }

    @Override
    public Task<Object> zzb(FirebaseUser user,
            AuthRequestBase authCredential) {
        zzx.zzz(authCredential);
        zzx.zzz(user);

        return authApi.zzb(firebaseApp, user, authCredential, new SignInCallback());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Task<Void> zzc(final FirebaseUser user) {
        zzx.zzz(user);
        return authApi.zza(user, new zzafx() {
            @Override
            public void zzckr() {
                // Signs out only if the user removed is the current one, comparing uids ignoring
                // case.
                if(currentUser != null && currentUser.getUid().equalsIgnoreCase(user.getUid())) {
                    signOutUser();
                }
            }
        });
    }

    @Override
    public Task<Void> zzc(FirebaseUser user, String email) {
        zzx.zzz(user);
        zzx.zzcM(email);

        return authApi.zzc(firebaseApp, user, email, new SignInCallback());
    }

    /**
     * Stored data for the current user is handled before the reference is cleared. zzcmb and the
     * null notification run even when nobody is signed in.
     */
    public void signOutUser() {
        if (currentUser != null) {
            userStorage.zzg(currentUser);
            currentUser = null;
        }
        userStorage.zzcmb();
        notifyListeners(null);
    }

    /**
     * If the user has been persisted to the datastore, then try to retrieve it and the user's
     * cached tokens.  If we succeed, set the user and update its tokens.
     */
    protected void restoreCurrentUser() {
        final zzafy userStorage = this.userStorage;
        // currentUser is assigned before setCurrentUser runs, so that call takes its update branch
        // and copies fields from the user onto itself. It still notifies listeners and does not
        // re-persist.
        currentUser = userStorage.zzcma();
        if (currentUser != null) {
            setCurrentUser(currentUser, false, true);
            // This must follow the assignment above, because updateTokens reads tokens stored
            // under currentUser's storage key.
            GetTokenResponse tokenResponse = userStorage.zzf(currentUser);
            if (tokenResponse != null) {
                updateTokens(currentUser, tokenResponse, false);
            }
        }
    }

    final class SignInCallback implements zzafp {

        @Override
        public void zza(GetTokenResponse response, FirebaseUser user) {
            zzx.zzz(response);
            zzx.zzz(user);
            user.setJsonToken(responseConverter.zzch(response));
            updateTokens(user, response, true);
            // Tokens are attached and persisted before the user becomes current. With no current
            // user, updateTokens first notifies listeners with null, and this call then notifies
            // them again with the new user.
            setCurrentUser(user, true, true);
        }
    }
}
