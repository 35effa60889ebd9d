/*
 * Implements the account repository on top of the Parse user session. Almost every query rereads
 * ParseUser.getCurrentUser(), and server work goes through ParseService cloud functions or the
 * HTTP service from ApiClient. Interface methods mostly wrap task objects in Observable.create, so
 * nothing runs until something subscribes, and many of those tasks are given this repository. The
 * public static helpers take a Subscriber and emit one value and then onCompleted, or call
 * onError. Paths such as saveFavorites, isSyncEnabled and createRockTransaction wait on other
 * observables through BlockingObservable and block the calling thread until they finish.
 */
package com.zalsavel.mangarock.android.repository;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Pair;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.zalsavel.mangarock.android.lib.http.ParseService;
import com.zalsavel.mangarock.android.lib.model.Favorite;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import zalsavel.ActivitySaveCallback;
import zalsavel.AddRocksTask;
import zalsavel.ApiClient;
import com.zalsavel.mangarock.android.app.App;
import zalsavel.AppPreferences;
import zalsavel.AppUtils;
import rx.observables.BlockingObservable;
import zalsavel.CheckSpinTime;
import zalsavel.ChangePasswordTask;
import zalsavel.CheckLoginStateTask;
import zalsavel.ClassResolver;
import zalsavel.ConfirmWheelTransaction;
import zalsavel.NetworkStatus;
import zalsavel.FriendInviteRequest;
import zalsavel.CreateTransactionTask;
import zalsavel.CryptoUtils;
import zalsavel.DeviceIdSerializer;
import zalsavel.SaveErrorCallback;
import zalsavel.FetchFacebookProfileTask;
import zalsavel.TaskCompleteListener;
import zalsavel.SignUpFinisher;
import zalsavel.AvailableRocksCalculator;
import zalsavel.GetFriendCountTask;
import zalsavel.GetInviteCountTask;
import zalsavel.GetMangaSourceByIdTask;
import zalsavel.GetObjectIdTask;
import zalsavel.ReferralCodeFetcher;
import zalsavel.InviteFriendRewardsFetcher;
import zalsavel.RefreshRewardsAction;
import zalsavel.RockBalanceFetcher;
import zalsavel.SpinCountFetcher;
import zalsavel.GetTransactionCountTask;
import zalsavel.RockTransactionsFetcher;
import zalsavel.HasRewardPendingTask;
import zalsavel.IsGuestUserTask;
import zalsavel.ResetAccountAction;
import zalsavel.DeviceRegistrationAction;
import zalsavel.LoadProfileTask;
import zalsavel.LogUtils;
import zalsavel.TagLogger;
import zalsavel.LoginTask;
import zalsavel.FullNameFetcher;
import zalsavel.MangaApi;
import zalsavel.MangaDao;
import rx.Observable;
import zalsavel.OrmliteMRCacheServiceImpl;
import zalsavel.Prefs;
import zalsavel.RefreshUserTask;
import zalsavel.AccountRefreshCallback;
import zalsavel.RockTransaction;
import zalsavel.SchedulerTransformers;
import zalsavel.SaveCompletionCallback;
import zalsavel.SaveFavoritesTask;
import zalsavel.SendVerificationEmailTask;
import zalsavel.AccountLogoutAction;
import zalsavel.SignUpStep;
import zalsavel.SpendRocksTask;
import zalsavel.TransactionResult;
import zalsavel.SpinWheel;
import rx.Subscriber;
import zalsavel.TransactionExtra;
import zalsavel.TransactionRequest;
import zalsavel.UnlinkAccountsTask;
import zalsavel.UnlinkFacebookTask;
import zalsavel.DownloadAvailabilityCheck;
import zalsavel.UpdateProfileTask;
import zalsavel.VerifyEmailTask;
import zalsavel.SlotOffer;

import zalsavel.AccountSyncAction;
import zalsavel.BackupUserDataAction;
import zalsavel.CheckDailySpinTask;
import zalsavel.CheckFavoriteAction;
import zalsavel.ClearSessionTask;
import zalsavel.FetchTwitterProfileTask;
import zalsavel.GetSpinNextTime;
import zalsavel.LoginSyncTask;
import zalsavel.LogoutTask;
import zalsavel.NetworkProvider;
import zalsavel.PurchaseMangaAction;
import zalsavel.RefundDownloadReward;
import zalsavel.RestoreUserDataAction;
import zalsavel.RockAmountDeltaTask;
import zalsavel.SyncAccountTask;
import zalsavel.TotalSlotsCalculator;
import zalsavel.VideoDebitRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import zalsavel.R;

/**
 * Keeps no copy of the user, so every call follows login and logout at once. Instance state is the
 * injected context, the local cache, the HTTP service and two in-memory strings.
 */
public class AccountRepositoryImpl implements AccountRepository {

    /**
     * One logger serves both the instance methods and the static helpers, and all its entries
     * carry the ACCOUNT tag.
     */
    public static final TagLogger LOG = TagLogger.builder().tag("ACCOUNT").build();

    /**
     * Filled in by the injection that runs in the constructor; sendFeedbackEmail reads the package
     * name from it.
     */
    @Inject
    public Context mAppContext;

    /**
     * authToken and refreshToken are held only in memory. setReferredCode and setReferredName
     * write them, getInvitationCode and getReferredName return them, and they start as null.
     */
    public String authToken;
    public String refreshToken;
    public long lastSpinCheckTime = 0L;

    /**
     * The component injects this field first, and then the constructor replaces it with the cache
     * singleton for the given context. saveRecentManga and saveFavorites read and write through
     * it.
     */
    @Inject
    public MangaDao mDatabaseCache;

    /**
     * Fetched once at construction. The static helpers have no instance, so they call
     * ApiClient.getInstance().getHttpService() themselves.
     */
    private MangaApi mParseClient;

    /**
     * Injection has to run before the assignment to mDatabaseCache so that the cache singleton,
     * not the injected value, is the one that stays. App.getInstance() must already hold its
     * component at this point.
     */
    public AccountRepositoryImpl(Context appContext) {
        App.getInstance().component.inject(this);
        mDatabaseCache = OrmliteMRCacheServiceImpl.getInstance(appContext);
        mParseClient = ApiClient.getInstance().getHttpService();
    }


    /**
     * Same test as isAuthenticated: any cached Parse user counts, whether or not its email is
     * verified or a social account is linked.
     */
    @Override
    public boolean isLoggedIn() {
        return ParseUser.getCurrentUser() != null;
    }

    /**
     * Observable.create only stores LoginTask, which gets the credentials and this repository. The
     * task runs once for each subscription, so subscribing twice attempts two logins.
     */
    @Override
    public Observable<Boolean> login(final String username, final String password) {
        return Observable.create(new LoginTask(this, username, password));
    }

    /**
     * Continues a login attempt. An exception passed in is forwarded as it is. Otherwise the
     * installation is tied to the current user, and the Firebase step emits the final value.
     */
    public void saveInstallationUser(Subscriber subscriber, ParseUser user, ParseException e) {
        if (e != null) {
            subscriber.onError(e);
            return;
        }
        // When there is no installation, the linking step is skipped and the flow goes straight to
        // Firebase.
        if (ParseInstallation.getCurrentInstallation() != null) {
            try {
                ParseInstallation.getCurrentInstallation().put("currentUser",
                        ParseUser.getCurrentUser());
                // save() is synchronous, so this call blocks until the server answers.
                ParseInstallation.getCurrentInstallation().save();
            } catch (ParseException e1) {
                // The new Parse session is dropped when the installation save fails, so the user
                // ends up logged out and the error goes to the subscriber.
                ParseUser.logOut();
                subscriber.onError(e1);
                return;
            }
        }

        // Every branch of refreshFirebaseLogin shown here emits true, so a Firebase problem does
        // not turn a good Parse login into an error.
        refreshFirebaseLogin(subscriber);
    }

    @Override
    public Observable<Boolean> signUp(final String username, final String email) {
        return Observable.create(new SignUpStep(this, username, email));
    }

    @Override
    public Observable<Boolean> sendVerificationEmail() {
        return Observable.create(new SendVerificationEmailTask(this));
    }

    @Override
    public Observable<Boolean> unlinkAccounts() {
        return Observable.create(new UnlinkAccountsTask(this));
    }

    @Override
    public Observable<Boolean> refreshAccount() {
        return Observable.create(new RefreshUserTask(this));
    }

    @Override
    public Observable<Boolean> verifyEmail() {
        return Observable.create(new VerifyEmailTask(this));
    }

    /**
     * The lambda defers doRegisterDevice until subscription, so the device list is replaced only
     * when someone subscribes.
     */
    @Override
    public Observable<Boolean> deauthorizeOtherDevices(final String registrationToken) {
        return Observable.create(subscriber -> doRegisterDevice(registrationToken, subscriber));
    }

    /**
     * Replaces the user's androidDeviceID with a list that holds only the given token, or an empty
     * list when the token is null, then saves synchronously. Being signed out is reported through
     * onError. A failed serialisation or save is reported as false, not as an error.
     */
    public static void doRegisterDevice(String registrationToken, Subscriber subscriber) {
        // A subscriber that has already left gets nothing, not even onCompleted, and the user is
        // not changed.
        if (subscriber.isUnsubscribed()) {
            return;
        }

        try {
            ParseUser currentUser = ParseUser.getCurrentUser();
            if (currentUser == null) {
                subscriber.onError(new Exception("Not logged in yet"));
                return;
            }
            List<String> deviceIds = new ArrayList<>();
            if (registrationToken != null) {
                deviceIds.add(registrationToken);
            }
            currentUser.put("androidDeviceID", DeviceIdSerializer.serialize(deviceIds));
            currentUser.save();

            subscriber.onNext(Boolean.TRUE);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onNext(Boolean.FALSE);
            subscriber.onCompleted();
        }
    }

    @Override
    public Observable<Boolean> changePassword(final String newPassword) {
        return Observable.create(new ChangePasswordTask(this, newPassword));
    }

    @Override
    public Observable<Boolean> isPremium() {
        return Observable.create(ResetAccountAction.getInstance());
    }

    /**
     * Reads androidPremium from the cached user without a server round trip. getBoolean gives
     * false for a missing field, and being signed out also gives false.
     */
    public static void fetchPremiumStatus(Subscriber subscriber) {
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            subscriber.onNext(Boolean.FALSE);
        } else {
            subscriber.onNext(Boolean.valueOf(currentUser.getBoolean("androidPremium")));
        }

        subscriber.onCompleted();
    }

    @Override
    public Observable<List<String>> getDeviceIds() {
        return Observable.create(SignUpFinisher.getInstance());
    }

    /**
     * Emits null when signed out, but an empty list when the user has no androidDeviceID field, so
     * callers can tell the two cases apart. Elements are read one by one, so one bad entry does
     * not discard the others.
     */
    public static void fetchDeviceIds(Subscriber subscriber) {
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            subscriber.onNext(null);
            subscriber.onCompleted();
            return;
        }

        JSONArray deviceIdSerialized = currentUser.getJSONArray("androidDeviceID");
        if (deviceIdSerialized == null) {
            deviceIdSerialized = new JSONArray();
        }
        List<String> deviceIds = new ArrayList<>(deviceIdSerialized.length());
        for (int i = 0; i < deviceIdSerialized.length(); i++) {
            try {
                deviceIds.add(deviceIdSerialized.getString(i));
            } catch (JSONException e) {
                // entries that are not strings are skipped
            }
        }

        subscriber.onNext(deviceIds);
        subscriber.onCompleted();
    }

    @Override
    public Observable<Boolean> unlinkFacebook() {
        return Observable.create(new UnlinkFacebookTask(this));
    }

    @Override
    public Observable<Boolean> authorizeDevice(final String registrationToken) {
        return Observable.create(new DeviceRegistrationAction(this, registrationToken));
    }

    /**
     * Unlike fetchDeviceIds, this leaves parsing to DeviceIdSerializer. A missing field is passed
     * to deserialize as null, and only a JSONException falls back to the empty list. A null user
     * returns a new empty list.
     */
    public static List<String> readDeviceIds(ParseUser currentUser) {
        List<String> deviceIds = new ArrayList<>();
        if (currentUser == null) {
            return deviceIds;
        }

        JSONArray deviceIdSerialized = currentUser.getJSONArray("androidDeviceID");
        try {
            deviceIds = DeviceIdSerializer.deserialize(deviceIdSerialized);
        } catch (JSONException e) {
            // keep the empty list
        }
        return deviceIds;
    }

    @Override
    public Observable<Boolean> setAndroidPremium() {
        return Observable.create(AccountLogoutAction.getInstance());
    }

    /**
     * Reads a boolean through a reflective static no-argument call. When that flag is true, it
     * chooses a token and sends it to the setAndroidPremium12 cloud function, then emits true.
     * When the flag is false, it emits false without any server call.
     */
    public static void setAndroidPremium(Subscriber subscriber) {
        try {
            boolean enabled;
            try {
                enabled = (Boolean) ((Class) ClassResolver.resolve(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable reflectionError) {
                // Only the cause is reported, which for an invocation failure is what the invoked
                // method threw. A cause that is an Error rather than an Exception leaves this
                // catch and is rethrown unchecked by the outer handler.
                try {
                    throw reflectionError.getCause();
                } catch (Exception cause) {
                    subscriber.onError(cause);
                    return;
                }
            }
            try {
                if (enabled) {
                    // Token order: the current payload first, then the older-users payload. Only
                    // when both are null or empty is a new token generated, and it is stored as
                    // the older-users payload so later calls reuse it.
                    String token = AppPreferences.getDevPayload();
                    if (token == null || "".equals(token)) {
                        token = AppPreferences.getDevPayloadOldUsers();
                        if (token == null || "".equals(token)) {
                            token = CryptoUtils.generateToken(true);
                            AppPreferences.setDevPayloadOldUsers(token);
                        }
                    }
                    // Every token, stored or newly generated, must pass verifyToken before it is
                    // sent. A failure ends the flow with onError and no cloud call.
                    if (!CryptoUtils.verifyToken(token)) {
                        LOG.warn("Invalid HMAC");
                        subscriber.onError(new Exception("Invalid dev payload!!!"));
                        return;
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("token", token);
                    // The tracking event is recorded before the cloud call, so it is counted even
                    // when the call then throws.
                    AppUtils.trackEvent("Parse", "Cloud Code", "setAndroidPremium12", 1);
                    // The cloud function's return value is ignored; true is emitted as soon as the
                    // call returns without throwing.
                    ParseService.callFunction("setAndroidPremium12", params);
                    subscriber.onNext(Boolean.TRUE);
                } else {
                    subscriber.onNext(Boolean.FALSE);
                }
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public Observable<Boolean> hasRewardPending() {
        return Observable.create(new HasRewardPendingTask(this));
    }

    @Override
    public Observable<Boolean> isGuestUser() {
        return Observable.create(new IsGuestUserTask(this));
    }

    @Override
    public Observable<Boolean> syncFavorites() {
        return Observable.create(new SaveFavoritesTask(this));
    }

    @Override
    public Observable<Boolean> syncFacebookInfo() {
        return Observable.create(new FetchFacebookProfileTask(this));
    }

    @Override
    public Observable<Boolean> getMangaSourceById(final String location) {
        return Observable.create(new GetMangaSourceByIdTask(this, location));
    }

    @Override
    public Observable<String> getUserId() {
        return Observable.create(GetObjectIdTask.getInstance());
    }

    /**
     * Emits the cached user's object id, or null when signed out, with no network call.
     */
    public static void emitObjectId(Subscriber subscriber) {
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            subscriber.onNext(null);
        } else {
            subscriber.onNext(currentUser.getObjectId());
        }
        subscriber.onCompleted();
    }

    /**
     * Asks the HTTP service whether the server copy changed since the local updatedAt, and emits
     * that answer without fetching anything. With no user or no object id it emits false. A
     * failing request goes to onError.
     */
    public static void checkUserUpdated(Subscriber subscriber) {
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser != null && currentUser.getObjectId() != null) {
            try {
                boolean needRefresh = ApiClient.getInstance().getHttpService().isParseUserUpdated(currentUser.getObjectId(), currentUser.getUpdatedAt());
                subscriber.onNext(Boolean.valueOf(needRefresh));
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
            return;
        }

        subscriber.onNext(Boolean.FALSE);
        subscriber.onCompleted();
    }

    @Override
    public Observable<Boolean> checkUserUpdated() {
        return Observable.create(CheckLoginStateTask.getInstance());
    }

    @Override
    public Observable<Integer> getRockCount() {
        return Observable.create(new RockBalanceFetcher(this));
    }

    /**
     * Merges by manga id. An item is written only when the cache has no entry for it or the cached
     * read time is older, so a newer local read is never overwritten. Example: cached readTime 200
     * and incoming 150, so it is skipped; incoming 250 is saved.
     */
    public void saveRecentManga(List<RecentManga> mangas) {
        List<RecentManga> list = new ArrayList<RecentManga>();
        for (RecentManga item : mangas) {
            RecentManga read = (RecentManga) mDatabaseCache.findById(Integer.valueOf(item.getMangaId()), RecentManga.class);
            if (read == null || read.getReadTime() < item.getReadTime()) {
                list.add(item);
            }
        }
        mDatabaseCache.saveAll(list);
    }

    /**
     * Adds only favorites whose manga id is not cached yet, and leaves existing entries untouched.
     * It then blocks on SaveFavoritesTask, the same work syncFavorites runs, so an error there is
     * thrown out of first() to the caller.
     */
    public void saveFavorites(List<Favorite> favorites) {
        List<Favorite> list = new ArrayList<Favorite>();
        for (Favorite item : favorites) {
            Favorite fav = (Favorite) mDatabaseCache.findById(Integer.valueOf(item.getMangaId()), Favorite.class);
            if (fav == null) {
                list.add(item);
            }
        }
        mDatabaseCache.saveAll(list);
        BlockingObservable.from(Observable.create(new SaveFavoritesTask(this))).first();
    }

    /**
     * Removes in place every entry whose manga id the server returns as licensed for the country,
     * and returns the same list object. Only the returned ids are compared, so mangaIds should
     * cover the list's ids. Example: ids [3, 5, 8] with server answer [5] leave [3, 8].
     */
    public static List<RecentManga> filterLicensedRecent(List<RecentManga> recentMangas, List<Integer> mangaIds, String country) throws Exception {
        List<Integer> recentLicensedIds = ApiClient.getInstance().getHttpService().checkLicense(mangaIds, country);
        Iterator<RecentManga> filterItr = recentMangas.iterator();
        while (filterItr.hasNext()) {
            RecentManga manga = filterItr.next();
            if (recentLicensedIds.contains(manga.getMangaId())) {
                filterItr.remove();
            }
        }

        return recentMangas;
    }

    /**
     * Same in-place filtering as filterLicensedRecent, applied to favorites. A failing license
     * request is thrown before any element is removed.
     */
    public static List<Favorite> filterLicensedFavorites(List<Favorite> favorites, List<Integer> mangaIds, String country) throws Exception {
        List<Integer> licensedIds = ApiClient.getInstance().getHttpService().checkLicense(mangaIds, country);
        Iterator<Favorite> filterItr = favorites.iterator();
        while (filterItr.hasNext()) {
            Favorite manga = filterItr.next();
            if (licensedIds.contains(manga.getMangaId())) {
                filterItr.remove();
            }
        }

        return favorites;
    }

    /**
     * Due when more than 86400000 ms (one day) have passed since last-request-3rd-party. A missing
     * key reads as 0, so the first check is always due. Example: stored at t and checked at
     * t+86400000 gives false; one millisecond later gives true.
     */
    @Override
    public boolean isThirdPartyRequestDue() {
        long lastRequest = App.getInstance().component.getPreferences().getLong("last-request-3rd-party", 0L);
        long delta = System.currentTimeMillis() - lastRequest;
        return delta > 86400000L;
    }

    /**
     * Same one-day rule for any preference key. A stored time later than the current clock makes
     * delta negative, which gives false.
     */
    @Override
    public boolean shouldRefresh(String tag) {
        long lastRequest = App.getInstance().component.getPreferences().getLong(tag, 0L);
        long delta = System.currentTimeMillis() - lastRequest;
        return delta > 86400000L;
    }

    /**
     * Callers pass a millisecond time such as System.currentTimeMillis(), the same unit the
     * one-day checks compare against.
     */
    public static void saveTimestamp(String tag, long timestamp) {
        Prefs.putLong(tag, timestamp);
    }

    /**
     * Username here is the custom nameTag field, not Parse's own username.
     */
    @Override
    public String getUsername() {
        ParseUser currentUser = ParseUser.getCurrentUser();
        return currentUser == null ? null : currentUser.getString("nameTag");
    }

    @Override
    public String getDisplayName() {
        ParseUser currentUser = ParseUser.getCurrentUser();
        return currentUser == null ? null : currentUser.getString("fullName");
    }

    @Override
    public String getEmail() {
        ParseUser currentUser = ParseUser.getCurrentUser();
        return currentUser == null ? null : currentUser.getEmail();
    }

    /**
     * A signed-in user with no fullName yet counts as editing for the first time; being signed out
     * gives false.
     */
    @Override
    public boolean isFirstEdit() {
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            return false;
        }

        return currentUser.getString("fullName") == null;
    }

    /**
     * Only the presence of the emailVerified key matters, not its value.
     */
    @Override
    public boolean isEmailAccount() {
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            return false;
        }

        return currentUser.get("emailVerified") != null;
    }

    /**
     * A linked Facebook or Twitter account counts as verified without checking email. Otherwise
     * the cached emailVerified is returned. When it is false, a background fetch starts so a later
     * call can see a verification done elsewhere, while this call still answers false.
     */
    @Override
    public boolean isVerified() {
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            return false;
        }
        if (ParseFacebookUtils.isLinked(ParseUser.getCurrentUser()) || ParseTwitterUtils.isLinked(ParseUser.getCurrentUser())) {
            return true;
        }
        boolean verified = currentUser.getBoolean("emailVerified");
        if (!verified) {
            currentUser.fetchInBackground();
        }
        return verified;
    }

    /**
     * This is not the inverse of isVerified. Linked social accounts are ignored here, and a
     * missing emailVerified key means verification is needed.
     */
    @Override
    public boolean needsEmailVerification() {
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            return false;
        }

        if (currentUser.get("emailVerified") == null) {
            return true;
        } else {
            return !currentUser.getBoolean("emailVerified");
        }
    }

    @Override
    public boolean isAuthenticated() {
        return ParseUser.getCurrentUser() != null;
    }

    @Override
    public boolean hasServerAvatar() {
        ParseUser parseUser = ParseUser.getCurrentUser();
        if (parseUser == null) {
            return false;
        }
        // Only checks that a file reference exists on the user; nothing is downloaded.
        return parseUser.getParseFile("profilePic") != null;
    }

    @Override
    public Observable<byte[]> loadAvatar() {
        return Observable.create(LoadProfileTask.getInstance());
    }

    /**
     * Downloads profilePic synchronously with getData. Except when the subscriber has already
     * left, exactly one value is emitted: the bytes, or null when there is no user, no picture, or
     * the download fails. A failed download is logged and never sent to onError.
     */
    public static void loadProfilePicture(Subscriber subscriber) {
        if (subscriber.isUnsubscribed()) {
            return;
        }
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            subscriber.onNext(null);
            subscriber.onCompleted();
            return;
        }
        ParseFile profilePic = currentUser.getParseFile("profilePic");
        if (profilePic == null) {
            subscriber.onNext(null);
            subscriber.onCompleted();
            return;
        }
        try {
            subscriber.onNext(profilePic.getData());
            subscriber.onCompleted();
        } catch (ParseException e) {
            LOG.error(e, "Cannot get Avatar");
            subscriber.onNext(null);
            subscriber.onCompleted();
        }
    }

    /**
     * Returns whatever setReferredCode stored last, which is null after a process restart until it
     * is set again.
     */
    @Override
    public String getInvitationCode() {
        return this.authToken;
    }

    @Override
    public void setReferredCode(String authToken) {
        this.authToken = authToken;
    }

    /**
     * Returns whatever setReferredName stored last, held only in memory.
     */
    @Override
    public String getReferredName() {
        return this.refreshToken;
    }

    @Override
    public void setReferredName(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * UpdateProfileTask takes email and bytes before fullName and nameTag, unlike this method's
     * parameter order, so keep the two orders matched when changing either one.
     */
    @Override
    public Observable<AccountRepository.RewardObject> updateProfile(String fullName, String nameTag, final String fbId, String email, final byte[] bytes) {
        return Observable.create(new UpdateProfileTask(this, email, bytes, fullName, nameTag, fbId));
    }

    /**
     * Starts linking asynchronously with the configured read permissions. The result arrives
     * through the ActivitySaveCallback built from these callbacks and the activity.
     */
    @Override
    public void linkFacebook(final EditProfileActivity activity, final Runnable onSuccess, final AccountRepository.ErrorCallback onError) {
        ParseFacebookUtils.linkWithReadPermissionsInBackground(ParseUser.getCurrentUser(), activity, AppPreferences.facebookPermissions,
                ActivitySaveCallback.create(onError, onSuccess, activity));
    }

    /**
     * On error, a background unlink starts and onError is handed to SaveErrorCallback with the
     * exception instead of being called here. Without an error, success also requires isLinked to
     * hold; otherwise onError gets code 1001 with the localized not-linked text.
     */
    public static void handleActivitySaveResult(AccountRepository.ErrorCallback onError, Runnable onSuccess, Activity activity, ParseException e) {
        if (e != null) {
            ParseFacebookUtils.unlinkInBackground(ParseUser.getCurrentUser(), SaveErrorCallback.of(e, onError));
            LOG.error(e, "Link facebook error: %s", Integer.valueOf(e.getCode()));
            return;
        }
        if (ParseFacebookUtils.isLinked(ParseUser.getCurrentUser())) {
            onSuccess.run();
            return;
        }
        onError.onError(new AccountRepository.AccountException(1001, activity.getString(R.string.facebook_not_linked)));
    }

    /**
     * Maps Parse error codes to account codes while keeping the server message: 208 becomes 20,
     * 124 becomes 1000, and any other code becomes 1001. Example: a ParseException with code 124
     * reaches onError as AccountException(1000, message).
     */
    public static void reportLinkError(ParseException e, AccountRepository.ErrorCallback onError) {
        if (e.getCode() == 208) {
            onError.onError(new AccountRepository.AccountException(20, e.getMessage()));
            return;
        }
        if (e.getCode() == 124) {
            onError.onError(new AccountRepository.AccountException(1000, e.getMessage()));
            return;
        }
        onError.onError(new AccountRepository.AccountException(1001, e.getMessage()));
    }

    @Override
    public void linkTwitter(final EditProfileActivity activity,
                                   final Runnable onSuccess, final AccountRepository.ErrorCallback onError) {
        // The result is delivered asynchronously through SaveCompletionCallback, built from the
        // same callbacks and the activity.
        ParseTwitterUtils.link(ParseUser.getCurrentUser(), activity, SaveCompletionCallback.create(onError, onSuccess, activity));
    }

    /**
     * Twitter version of the link handler. It starts a background unlink and then applies the same
     * code mapping as reportLinkError inline. The unlink is not awaited, so onError can run before
     * it finishes.
     */
    public static void handleSaveResult(AccountRepository.ErrorCallback onError, Runnable onSuccess, Context context, ParseException e) {
        if (e != null) {
            LOG.error(e, "Link twitter error: %s", Integer.valueOf(e.getCode()));
            ParseTwitterUtils.unlinkInBackground(ParseUser.getCurrentUser());
            if (e.getCode() == 208) {
                onError.onError(new AccountRepository.AccountException(20, e.getMessage()));
                return;
            }
            if (e.getCode() == 124) {
                onError.onError(new AccountRepository.AccountException(1000, e.getMessage()));
                return;
            }
            onError.onError(new AccountRepository.AccountException(1001, e.getMessage()));
            return;
        }
        // Even without an error, success is confirmed with isLinked before onSuccess runs.
        LOG.debug("Link success");
        if (ParseTwitterUtils.isLinked(ParseUser.getCurrentUser())) {
            onSuccess.run();
            return;
        }
        onError.onError(new AccountRepository.AccountException(1001, context.getString(R.string.twitter_not_linked)));
    }

    @Override
    public boolean isFacebookLinked() {
        return ParseFacebookUtils.isLinked(ParseUser.getCurrentUser());
    }

    @Override
    public boolean isTwitterLinked() {
        return ParseTwitterUtils.isLinked(ParseUser.getCurrentUser());
    }

    /**
     * Uses the profileFacebook field first and the cached facebook-username preference second;
     * null, empty and #name_undefined all count as missing in both. When both are missing, a
     * profile fetch starts in the background and this call still returns the missing value it
     * found.
     */
    @Override
    public String getFacebookName() {
        ParseUser user = ParseUser.getCurrentUser();
        if (user == null) return null;

        String name = user.getString("profileFacebook");
        if (name == null || "".equals(name) || name.equals("#name_undefined")) {
            name = App.getInstance().component.getPreferences().getString("facebook-username", null);
            if (name == null || "".equals(name) || name.equals("#name_undefined")) {
                Observable fetchName = Observable.create(new FetchFacebookProfileTask(this));
                Observable scheduledFetch = (Observable) SchedulerTransformers.applySchedulers().call(fetchName);
                // Nothing here waits for or reads the fetch's result.
                scheduledFetch.subscribe();
            }
        }

        return name;
    }

    @Override
    public String getTwitterName() {
        ParseUser user = ParseUser.getCurrentUser();
        return user == null ? null : user.getString("profileTwitter");
    }

    /**
     * A missing nameTagEditable field means the username is editable, and only an explicit false
     * locks it. Being signed out gives false.
     */
    @Override
    public boolean isUsernameEditable() {
        ParseUser user = ParseUser.getCurrentUser();
        if (user == null) {
            return false;
        } else {
            Object field = user.get("nameTagEditable");
            return field == null || (Boolean) field;
        }
    }

    /**
     * Returns true only when no friend-invite reward was received and the reflective flag reads
     * false; every other combination returns false. The invite lookup uses the cached user without
     * a refresh.
     */
    @Override
    public boolean isSyncEnabled() {
        try {
            boolean creditFriendInviteFreeUser = false;

            try {
                // When signed out, emitReceivedFriendInvite reports an error, and this catch turns
                // it into false.
                creditFriendInviteFreeUser = BlockingObservable.from(
                        Observable.<Boolean>create(subscriber -> emitReceivedFriendInvite(false, subscriber))).first();
            } catch (Exception e) {
                // a failed lookup counts as no invite received
            }

            if (!creditFriendInviteFreeUser) {
                boolean enabled;
                try {
                    enabled = (Boolean) ((Class) ClassResolver.resolve(new char[]{})).getMethod("", null).invoke(null, null);
                } catch (Throwable reflectionError) {
                    // A reflective failure is unwrapped to its cause and rethrown unchecked by the
                    // outer catch, so this method throws instead of returning a default.
                    throw reflectionError.getCause();
                }
                if (!enabled) {
                    return true;
                }
            }
            return false;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public Observable<Integer> getFriendCount() {
        return Observable.create(new GetFriendCountTask(this));
    }

    /**
     * Builds a plain-text report about the device and app and opens a chooser of mail apps with it
     * as the body. The recipient is left empty.
     */
    @Override
    public void sendFeedbackEmail(Context context) {
        String appVersionName = AppPreferences.getUserAgentTag();
        String activeSourceName = "Unknown";
        try {
            // Blocks on the source repository for the selected source. Any failure keeps the name
            // Unknown and is only logged.
            MangaSource activeSource = (MangaSource) BlockingObservable.from(RepositoryManager.getInstance().getSourceRepository().getSelectedSource()).first();
            activeSourceName = activeSource.getSourceName();
        } catch (Exception e) {
            LogUtils.error(e, e.getMessage());
        }
        String parseId = ParseUser.getCurrentUser() != null ? ParseUser.getCurrentUser().getObjectId() : "none";
        String appCountry = AppPreferences.getAppCountry();
        String language = Locale.getDefault().getDisplayLanguage();
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String product = Build.PRODUCT;
        String model = Build.MODEL;
        int apiLevel = Build.VERSION.SDK_INT;
        String packageName = mAppContext.getPackageName();
        // Placeholders are positional, so the argument order differs from the line order: %11$s is
        // the Parse id, %10$s the package, and %8$d the API level passed as an Integer. A new
        // field needs an appended argument and its own index.
        final String feedbackContent = String.format("Parse ID: %11$s\n Package: %10$s\n App version: %1$s\n Country: %2$s\n" +
                        " Language: %3$s\n Device: %4$s %5$s\n Product: %6$s\n Model: %7$s\n API level: %8$d\n Source: %9$s\n\n" +
                        " Please send us your feedbacks in English\n", appVersionName, appCountry, language, brand, device, product,
                model, Integer.valueOf(apiLevel), activeSourceName, packageName, parseId);

        // ACTION_SENDTO with an empty mailto address limits the chooser to apps that handle email.
        Intent shareIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Manga Rock Android");
        shareIntent.putExtra(Intent.EXTRA_TEXT, feedbackContent);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.send_feedback_chooser)));
    }

    @Override
    public Observable<Boolean> resendVerificationEmail() {
        return Observable.create(AccountRefreshCallback.getInstance());
    }

    public static void resendVerificationEmail(Subscriber subscriber) {
        // at most one resend within three minutes of the last one
        if (System.currentTimeMillis() - AppPreferences.getLastSendVerifyEmail() < 180000L) {
            // Inside the window false is emitted without calling the server. Example: last sent at
            // t, a retry at t+179999 ms gives false, and at t+180000 it calls again.
            subscriber.onNext(Boolean.FALSE);
        } else {
            try {
                ParseService.callFunction("resendVerificationEmail", new HashMap<String, Object>());
                // The timestamp is written only after a successful call, so a failed attempt does
                // not start the three-minute wait.
                Prefs.putLong("last-send-verify-email", System.currentTimeMillis());
                subscriber.onNext(Boolean.TRUE);
            } catch (ParseException e) {
                LOG.error(e, "resendVerifyEmail failed");
                subscriber.onNext(Boolean.FALSE);
            }
        }
        subscriber.onCompleted();
    }

    /**
     * Emits Pair(change, new balance). The earlier value comes from a blocking read of the balance
     * through RefreshRewardsAction, and the later one from the user returned in the cloud result.
     * Example: 40 before and 55 in the result give Pair(15, 55). Only ParseException is sent to
     * onError.
     */
    public void createRockTransaction(Map params, Subscriber subscriber) {
        try {
            int rocksBefore = (Integer) BlockingObservable.from(Observable.create(RefreshRewardsAction.getInstance())).first();
            LOG.debug("Before createRockTransaction");
            Map result = (Map) ParseService.callFunction("createRockTransaction", params);
            LOG.debug("After createRockTransaction");
            int rocksAfter = ((ParseUser) result.get("user")).getInt("rockAmount");
            int delta = rocksAfter - rocksBefore;
            subscriber.onNext(new Pair(Integer.valueOf(delta), Integer.valueOf(rocksAfter)));
            subscriber.onCompleted();
        } catch (ParseException e) {
            subscriber.onError(e);
        }
    }

    @Override
    public Observable<Pair<Integer, Integer>> calculateReward(TransactionRequest request) {
        return Observable.create(new CreateTransactionTask(this, request));
    }

    @Override
    public Observable<Pair<Integer, Integer>> createTransactionFromCode(String code) {
        return Observable.create(new FriendInviteRequest(this, code));
    }

    @Override
    public Observable<Boolean> hasReceivedFriendInvite(final boolean refresh) {
        return Observable.create(subscriber -> emitReceivedFriendInvite(refresh, subscriber));
    }

    /**
     * With refresh, the user is fetched synchronously first so the flag matches the server;
     * otherwise the cached value is used. A missing receivedFriendInvite counts as false, and
     * being signed out is an error.
     */
    public static void emitReceivedFriendInvite(boolean refresh, Subscriber subscriber) {
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            subscriber.onError(new RuntimeException("No user login"));
            return;
        }
        try {
            if (refresh) {
                currentUser.fetch();
            }
            Object received = currentUser.get("receivedFriendInvite");
            if (received == null) {
                subscriber.onNext(Boolean.FALSE);
            } else {
                subscriber.onNext((Boolean) received);
            }
            subscriber.onCompleted();
        } catch (ParseException e) {
            subscriber.onError(e);
        }
    }

    @Override
    public Observable<Pair<Integer, Integer>> addRocks(int amount) {
        return Observable.create(new AddRocksTask(this, amount));
    }

    /**
     * Same shape as emitReceivedFriendInvite, but for receivedSignupReward; getRocks exposes it.
     */
    public static void checkSignUpRewarded(boolean refresh, Subscriber subscriber) {
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            subscriber.onError(new RuntimeException("No user login"));
            return;
        }
        try {
            if (refresh) {
                currentUser.fetch();
            }
            Object received = currentUser.get("receivedSignupReward");
            if (received == null) {
                subscriber.onNext(Boolean.FALSE);
            } else {
                subscriber.onNext((Boolean) received);
            }
            subscriber.onCompleted();
        } catch (ParseException e) {
            subscriber.onError(e);
        }
    }

    /**
     * Looks up a user through the getUser cloud function, with the query wrapped under query_dict.
     * When the result is the signed-in user, it is fetched again before being returned.
     */
    public static ParseUser findPublicUser(HashMap query) throws ParseException {
        Map<String, Object> params = new HashMap<>();
        params.put("query_dict", query);
        ParseUser user = (ParseUser) ParseService.callFunction("getUser", params);
        if (user != null && ParseUser.getCurrentUser() != null
                && user.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
            user.fetch();
        }
        return user;
    }

    @Override
    public Observable<String> checkInvitationCode(String query) {
        return Observable.create(new FullNameFetcher(this, query));
    }

    /**
     * Builds the same request that attachInviterNames uses, with ids under ids inside query_dict,
     * and emits the cloud result as a raw List.
     */
    @Override
    public Observable getUsers(final List ids) {
        return Observable.create(subscriber -> {
            Map<String, Object> query = new HashMap<>();
            query.put("ids", ids);
            Map<String, Object> params = new HashMap<>();
            params.put("query_dict", query);
            try {
                subscriber.onNext((List) ParseService.callFunction("getUsers", params));
                subscriber.onCompleted();
            } catch (ParseException e) {
                subscriber.onError(e);
            }
        });
    }

    /**
     * Requires a signed-in user. String.valueOf turns a missing referred_code into the text
     * "null", not a null value.
     */
    public static void fetchReferralCode(Subscriber subscriber) {
        if (ParseUser.getCurrentUser() == null) {
            subscriber.onError(new Exception("Not logged in yet"));
            return;
        }
        try {
            Map result = (Map) ParseService.callFunction("getReferredCode", new HashMap<String, Object>());
            subscriber.onNext(String.valueOf(result.get("referred_code")));
            subscriber.onCompleted();
        } catch (ParseException e) {
            subscriber.onError(e);
        }
    }

    @Override
    public Observable<String> getInviteCode() {
        return Observable.create(new ReferralCodeFetcher(this));
    }

    @Override
    public Observable<Integer> spendRocks(int amount) {
        return Observable.create(new SpendRocksTask(this, amount));
    }

    @Override
    public Observable<Boolean> canUseRock(int mangaId) {
        return Observable.create(new DownloadAvailabilityCheck(this, mangaId));
    }

    @Override
    public Observable<Boolean> isPurchased(final int mangaId) {
        return Observable.create(subscriber -> fetchMangaPurchased(mangaId, subscriber));
    }

    /**
     * Scans rocksPurchasedMangaList for the id and stops at the first match. A read failure also
     * stops the scan, and whatever was found so far is emitted.
     */
    public static void fetchMangaPurchased(int mangaId, Subscriber subscriber) {
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            subscriber.onError(new Exception("Not logged in yet"));
            return;
        }
        // A missing list means nothing was bought and gives false at once. Being signed out is
        // reported as an error.
        if (!currentUser.has("rocksPurchasedMangaList")) {
            subscriber.onNext(Boolean.FALSE);
            subscriber.onCompleted();
            return;
        }
        JSONArray purchasedIds = currentUser.getJSONArray("rocksPurchasedMangaList");
        int length = purchasedIds.length();
        boolean purchased = false;
        for (int i = 0; i < length; i++) {
            try {
                if (purchasedIds.getInt(i) == mangaId) {
                    purchased = true;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        subscriber.onNext(Boolean.valueOf(purchased));
        subscriber.onCompleted();
    }

    @Override
    public Observable<Integer> getSpinCount() {
        return Observable.create(new SpinCountFetcher(this));
    }

    @Override
    public Observable<Integer> getSlotCountObservable() {
        return Observable.create(new AvailableRocksCalculator(this));
    }

    @Override
    public Observable<Integer> getRockAmount() {
        return Observable.create(RefreshRewardsAction.getInstance());
    }

    /**
     * Reads rockAmount from the cached user, and getInt gives 0 when the field is missing. No
     * refresh happens, so the value is only as fresh as the last fetch or save.
     */
    public static void fetchRockAmount(Subscriber subscriber) {
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            subscriber.onError(new Exception("Not logged in yet"));
            return;
        }
        subscriber.onNext(Integer.valueOf(currentUser.getInt("rockAmount")));
        subscriber.onCompleted();
    }

    /**
     * Works in two passes. The first collects the user ids of inviteFriend entries, one blocking
     * getUsers call resolves them, and the second attaches each found user to its transaction. An
     * inviteFriend entry whose user is not returned is rewritten to unknownEarn. Null input
     * returns null, and other entry types are left as they are.
     */
    public List<RockTransaction> attachInviterNames(List<RockTransaction> transactions) {
        if (transactions == null) {
            return null;
        }
        final List<String> invitedUserIds = new ArrayList<>();
        for (RockTransaction transaction : transactions) {
            // Each pass parses extra into TransactionExtra with the component's Gson, and both
            // passes must parse it the same way for the ids to match.
            TransactionExtra extra = App.getInstance().component.gson().fromJson(transaction.getJSONObject("extra").toString(), TransactionExtra.class);
            if ("inviteFriend".equals(extra.type)) {
                invitedUserIds.add(extra.userId);
            }
        }
        // The request is sent even when no ids were collected. A failure is thrown out of first()
        // and ends the method.
        List users = BlockingObservable.from(Observable.<List>create(subscriber -> {
            Map<String, Object> query = new HashMap<>();
            query.put("ids", invitedUserIds);
            Map<String, Object> params = new HashMap<>();
            params.put("query_dict", query);
            try {
                subscriber.onNext((List) ParseService.callFunction("getUsers", params));
                subscriber.onCompleted();
            } catch (ParseException e) {
                subscriber.onError(e);
            }
        })).first();
        // Indexing by object id keeps the second pass to one map lookup per transaction; if an id
        // repeats, the last user returned wins.
        Map<String, ParseUser> usersById = new HashMap<>();
        for (ParseUser user : (List<ParseUser>) users) {
            usersById.put(user.getObjectId(), user);
        }
        for (RockTransaction transaction : transactions) {
            TransactionExtra extra = App.getInstance().component.gson().fromJson(transaction.getJSONObject("extra").toString(), TransactionExtra.class);
            if ("inviteFriend".equals(extra.type)) {
                if (usersById.get(extra.userId) == null) {
                    // the invited user no longer exists
                    extra.type = "unknownEarn";
                    // Serialising again and storing the result back makes the changed type visible
                    // to later readers of extra. A JSON failure leaves the old extra in place.
                    try {
                        String json = App.getInstance().component.gson().toJson(extra);
                        transaction.put("extra", new JSONObject(json));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // No user is attached for this entry, so its user field keeps its previous
                    // value.
                    continue;
                }
                transaction.user = usersById.get(extra.userId);
            }
        }
        return transactions;
    }

    @Override
    public Observable<List<RockTransaction>> getTransactions() {
        return (Observable) Observable.create(new RockTransactionsFetcher(this));
    }

    @Override
    public Observable<List<RockTransaction>> getReferralTransactions() {
        return (Observable) Observable.create(new InviteFriendRewardsFetcher(this));
    }

    @Override
    public Observable<Integer> getInviteBadgeCount() {
        return Observable.create(new GetInviteCountTask(this));
    }

    @Override
    public Observable<Integer> getTransactionCount() {
        return Observable.create(new GetTransactionCountTask(this));
    }

    /**
     * Gets a custom token from the getFirebaseToken cloud function and signs in to Firebase with
     * it. No user, a failed cloud call, a null token, a non-zero Play services result, or a
     * throwing sign-in all emit true and complete.
     */
    public void refreshFirebaseLogin(Subscriber<Boolean> subscriber) {
        String firebaseToken;
        try {
            if (ParseUser.getCurrentUser() == null) {
                firebaseToken = null;
            } else {
                firebaseToken = (String) ParseService.callFunction("getFirebaseToken", new HashMap<String, Object>());
                LOG.debug("Firebase token received from server");
            }
        } catch (ParseException e) {
            LOG.error(e, "Could not get Firebase token");
            subscriber.onNext(Boolean.TRUE);
            subscriber.onCompleted();
            return;
        }
        if (firebaseToken == null) {
            LOG.info("Firebase token is null");
            subscriber.onNext(Boolean.TRUE);
            subscriber.onCompleted();
            return;
        }
        Context context = App.getInstance().component.getContext();
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0) {
            try {
                FirebaseAuth.getInstance().signInWithCustomToken(firebaseToken).addOnCompleteListener(TaskCompleteListener.of(subscriber));
                // On this path the completion listener finishes the subscriber, and returning here
                // keeps a second value from being emitted below.
                return;
            } catch (Exception e) {
                LOG.error(e, "Could not login to Firebase");
            }
        }
        subscriber.onNext(Boolean.TRUE);
        subscriber.onCompleted();
    }

    /**
     * A failed Firebase sign-in is only logged, and true is emitted either way, matching the other
     * branches of refreshFirebaseLogin.
     */
    public static void onFirebaseSignInComplete(Subscriber subscriber, Task task) {
        if (task.isSuccessful()) {
            LOG.debug("Signed in Firebase");
        } else {
            LOG.error(task.getException(), "Could not login to Firebase");
        }
        subscriber.onNext(Boolean.TRUE);
        subscriber.onCompleted();
    }

    @Override
    public Observable<TransactionResult> spinWheel() {
        return Observable.create(new SpinWheel(this));
    }

    @Override
    public Observable<TransactionResult> confirmSpin(String transactionId) {
        return Observable.create(new ConfirmWheelTransaction(this, transactionId));
    }

    /**
     * Copies the spin response into a TransactionResult and fills in defaults for missing keys:
     * approved false, transactionId null, and a SlotOffer left at type null, rate 0 and value 0
     * when slot is absent. rate is cast from Double and value from Integer. Example: slot {type
     * "a", rate 0.5, value 3} gives rate 0.5f and value 3.
     */
    public static TransactionResult parseSpinResult(Map<String, Object> response) {
        ParseUser currentUser = ParseUser.getCurrentUser();
        LOG.verbose("username = %s", currentUser.get("nameTag"));
        TransactionResult result = new TransactionResult();
        result.approved = response.containsKey("approved") ? ((Boolean) response.get("approved")).booleanValue() : false;
        result.transactionId = response.containsKey("transactionId") ? (String) response.get("transactionId") : null;
        result.slot = new SlotOffer();
        Map slot = (Map) response.get("slot");
        if (slot != null) {
            result.slot.type = slot.containsKey("type") ? (String) slot.get("type") : null;
            result.slot.rate = slot.containsKey("rate") ? (float) ((Double) slot.get("rate")).doubleValue() : 0.0F;
            result.slot.value = slot.containsKey("value") ? ((Integer) slot.get("value")).intValue() : 0;
        }
        return result;
    }

    /**
     * Sends the stored wheel configuration to the updateSpin cloud function and emits an integer
     * read from the returned user. Only ParseException is sent to onError.
     */
    public static void updateSpinWheel(Subscriber subscriber) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("wheelConfig", AppPreferences.getWheelConfig());
            Map response = (Map) ParseService.callFunction("updateSpin", params);
            subscriber.onNext(Integer.valueOf(((ParseUser) response.get("user")).getInt("")));
            subscriber.onCompleted();
        } catch (ParseException e) {
            subscriber.onError(e);
        }
    }

    @Override
    public Observable<Boolean> canSpin() {
        return Observable.create(new CheckSpinTime(this));
    }

    /**
     * Offline or signed out, it emits false and leaves the user alone. Online, the increment is
     * applied to the cached user and saved synchronously, and a failed save goes to onError.
     */
    @Override
    public Observable<Boolean> incrementUserCounter(final int amount) {
        return Observable.create(subscriber -> {
            if (NetworkStatus.isConnected()) {
                ParseUser currentUser = ParseUser.getCurrentUser();
                if (currentUser == null) {
                    subscriber.onNext(Boolean.FALSE);
                    subscriber.onCompleted();
                    return;
                }
                currentUser.increment("", Integer.valueOf(amount));
                try {
                    currentUser.save();
                    subscriber.onNext(Boolean.TRUE);
                    subscriber.onCompleted();
                } catch (ParseException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            } else {
                subscriber.onNext(Boolean.FALSE);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public boolean hasInvitationCode() {
        // an invitation code can be entered until the account has received its friend-invite reward
        ParseUser currentUser = ParseUser.getCurrentUser();
        // getBoolean gives false for a missing field, so a new account can still enter a code.
        return currentUser != null && !currentUser.getBoolean("receivedFriendInvite");
    }

    /**
     * An email can be set only while the account has none. Being signed out also counts as
     * editable, because getEmail then returns null.
     */
    @Override
    public boolean isEmailEditable() {
        String email = getEmail();
        return email == null || "".equals(email);
    }

    @Override
    public ParseUser getCurrentUser() {
        return ParseUser.getCurrentUser();
    }

    @Override
    public Observable<Pair<Integer, Integer>> requestVideoReward(NetworkProvider provider) {
        return Observable.create(new VideoDebitRequest(this, provider));
    }

    @Override
    public Observable<Integer> fetchRockDiff() {
        return Observable.create(new RockAmountDeltaTask(this));
    }

    @Override
    public Observable<Boolean> syncTwitterInfo(String screenName) {
        return Observable.create(new FetchTwitterProfileTask(this, screenName));
    }

    @Override
    public Observable<Boolean> getRocks(final boolean refresh) {
        // Emits whether the signup reward was received, through checkSignUpRewarded, and not a
        // rock amount.
        return Observable.create(subscriber -> checkSignUpRewarded(refresh, subscriber));
    }

    @Override
    public Observable<Integer> consumeSlot(int mangaId) {
        return Observable.create(new PurchaseMangaAction(this, mangaId));
    }

    @Override
    public Observable<Pair<Integer, Integer>> getRockPrice(int mangaId) {
        return Observable.create(new RefundDownloadReward(this, mangaId));
    }

    @Override
    public Observable<Integer> getSlotCount() {
        return Observable.create(new TotalSlotsCalculator(this));
    }

    @Override
    public TransactionRequest getRewardType() {
        // Always the signup reward, whatever the account's state.
        return TransactionRequest.SIGNUP_REWARD;
    }

    @Override
    public Observable<Boolean> syncAccount() {
        return Observable.create(new AccountSyncAction(this));
    }

    /**
     * Fetches the given user (the current one when null) again when the server reports a change
     * since its last update; emits whether it was fetched.
     */
    public static void syncAccount(ParseUser user, Subscriber subscriber) {
        ParseUser parseUser = user != null ? user : ParseUser.getCurrentUser();
        if (parseUser == null || parseUser.getObjectId() == null) {
            subscriber.onNext(Boolean.FALSE);
            subscriber.onCompleted();
            return;
        }
        try {
            // Unlike checkUserUpdated, a changed user is fetched synchronously before the answer
            // goes out, so subscribers see the refreshed fields once true arrives.
            boolean updated = ApiClient.getInstance().getHttpService().isParseUserUpdated(parseUser.getObjectId(), parseUser.getUpdatedAt());
            if (updated) {
                parseUser.fetch();
            }
            subscriber.onNext(Boolean.valueOf(updated));
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    @Override
    public Observable<Boolean> checkAccount(String deviceId) {
        return Observable.create(new CheckFavoriteAction(this, deviceId));
    }

    @Override
    public Observable<Boolean> createAccount() {
        return Observable.create(ClearSessionTask.getInstance());
    }

    /**
     * Ends the session of a user whose device is no longer authorized: the full logout runs
     * (downloads bought with rocks are removed). Emits false when nobody is signed in.
     */
    public static void clearSession(Subscriber subscriber) {
        if (ParseUser.getCurrentUser() == null) {
            subscriber.onNext(Boolean.FALSE);
            subscriber.onCompleted();
            return;
        }
        // The static helper has no instance, so it looks up the registered repository; the cast
        // requires RepositoryManager to return this implementation. LogoutTask then runs directly
        // on the same subscriber.
        AccountRepositoryImpl repository = (AccountRepositoryImpl) RepositoryManager.getInstance().getAccountRepository();
        new LogoutTask(repository).call(subscriber);
    }

    @Override
    public Observable<Boolean> redeemRocks() {
        return Observable.create(new CheckDailySpinTask(this));
    }

    @Override
    public Observable<Boolean> backup() {
        return Observable.create(new BackupUserDataAction(this));
    }

    @Override
    public Observable<Boolean> restore() {
        return Observable.create(new RestoreUserDataAction(this));
    }

    @Override
    public Observable<Boolean> onFacebookLogin() {
        return Observable.create(new SyncAccountTask(this));
    }

    @Override
    public Observable<Boolean> onTwitterLogin() {
        return Observable.create(new LoginSyncTask(this));
    }

    @Override
    public Observable<Integer> getNextSpinTime() {
        return Observable.create(new GetSpinNextTime(this));
    }

    @Override
    public Observable<Boolean> logout() {
        return Observable.create(new LogoutTask(this));
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable, checked or not, propagates
        // unwrapped. The RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
