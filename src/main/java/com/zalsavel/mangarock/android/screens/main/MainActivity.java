/*
 * Hosts the drawer screen's content and its background account work. Drawer handlers and
 * onNewIntent both end in showTab. showTab builds the tab's fragment with createTabFragment, sets
 * the toolbar title through TitleController, replaces the content, and uses childTab once. For a
 * signed-in user, onCreate saves the Parse installation (handleSaveResult signs out on an invalid
 * session) and starts the Firebase watch. Its FirebaseLoginWatcher instances are kept in
 * authStateListeners and removed in onDestroy or onAccountCleared. onResume and referral events
 * run checkRewards. Event-bus handlers are live only between onStart and onStop.
 */
package com.zalsavel.mangarock.android.screens.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import com.zalsavel.mangarock.android.screens.main.all_manga.AllMangaFragment;
import com.zalsavel.mangarock.android.screens.main.download.DownloadedFragment;
import com.zalsavel.mangarock.android.screens.main.download.DownloadingMangaFragment;
import com.zalsavel.mangarock.android.screens.main.favorite.FavoriteMangaMainFragment;
import com.zalsavel.mangarock.android.screens.main.featured.FeaturedMainFragment;
import com.zalsavel.mangarock.android.screens.main.latest_updates.LatestUpdatesFragment;
import com.zalsavel.mangarock.android.screens.main.recent.RecentMainFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import zalsavel.ReferralSignInClickListener;
import zalsavel.AdUrlLauncher;
import zalsavel.AuthListenerHandler;
import zalsavel.DialogHelper;
import zalsavel.DialogUtils;
import zalsavel.ReferralEarnRocksClickListener;
import zalsavel.EmptyMarker;
import zalsavel.FirebaseLoginErrorHandler;
import zalsavel.FirebaseUser;
import zalsavel.MainStaticClickListener;
import zalsavel.MainThrowableHandler;
import zalsavel.MangaSourceUpdater;
import zalsavel.RequireParseUserAction;
import zalsavel.RewardCheckTask;
import zalsavel.InstallationSaveCallback;
import zalsavel.SchedulerTransformers;
import zalsavel.SignOutHandler;
import zalsavel.InternalUrlEvent;
import zalsavel.TagLogger;
import zalsavel.UpdateChecker;

/**
 * The main screen: the navigation drawer of BaseDrawerActivity and, in the content, the screen of
 * the selected drawer entry. The tabs are the drawer identifiers, which callers also send as the
 * "select_tab" extra: 0 featured, 1 latest updates, 2 all manga, 3 favorites (the "child_tab"
 * extra picks its page), 4 recent, 5 downloaded, 6 download queue.
 * <p>
 * While it runs it also looks for changed sources, app updates and a due rate prompt, hands out
 * the rocks a signed-in user is due, keeps that user signed in to Firebase, and opens the links
 * and referral offers that BootstrapActivity's Branch session posts on the event bus.
 */
public class MainActivity extends BaseDrawerActivity {
    public static final TagLogger LOG = TagLogger.builder().tag("MAIN").build();

    /**
     * Tab ids double as drawer identifiers, indexes into TAB_TITLES and the number in the "tab_N"
     * fragment tags.
     */
    public static final int TAB_FEATURED = 0;
    public static final int TAB_LATEST_UPDATES = 1;
    public static final int TAB_ALL_MANGA = 2;
    public static final int TAB_FAVORITES = 3;
    public static final int TAB_RECENT = 4;
    public static final int TAB_DOWNLOADED = 5;
    public static final int TAB_DOWNLOAD_QUEUE = 6;

    /**
     * The toolbar title of each tab until its fragment sets its own.
     */
    private static final int[] TAB_TITLES = {
            R.string.drawer_home, R.string.drawer_latest_updates, R.string.drawer_all_manga,
            R.string.drawer_favorites, R.string.drawer_recent, R.string.drawer_downloaded,
            R.string.drawer_download_queue};

    /**
     * Held by RewardCheckTask, so that the reward checks of this screen run one at a time.
     */
    public final Object rewardLock = new Object();

    /**
     * The Firebase listeners added for this screen (see FirebaseLoginWatcher); removed when the screen
     * goes or the account is cleared.
     */
    public final List<FirebaseAuth.AuthStateListener> authStateListeners = new ArrayList<>();

    private Toolbar toolbar;

    public static TagLogger getLogger() {
        return LOG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            // BaseActivity sent a restored screen back through BootstrapActivity
            return;
        }
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupDrawer(toolbar, savedInstanceState);
        selectInitialTab(savedInstanceState, getIntent());

        MangaSourceUpdater.updateSources(this);

        if (RepositoryManager.getInstance().getAccountRepository().isLoggedIn()) {
            // Saving the installation also tells whether the user's session is still valid
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            // When there is no current installation, nothing is saved.
            if (installation != null) {
                installation.saveInBackground(InstallationSaveCallback.create(this));
            }
            // Only a signed-in user gets a Firebase watch.
            watchFirebaseLogin();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see its extras.
        setIntent(intent);
        int tab = intent.getIntExtra("select_tab", -1);
        // Out-of-range tabs, a missing extra (−1) and a drawer not yet set up are all ignored.
        if (tab < TAB_FEATURED || tab > TAB_DOWNLOAD_QUEUE || drawer == null) {
            return;
        }
        int child = intent.getIntExtra("child_tab", -1);
        if (tab == selectedIdentifier) {
            // The drawer ignores a click on the selected entry: only a new page needs a reload
            if (child >= 0) {
                // E.g. tab 3 already shown and child_tab 1: childTab becomes 1 and showTab(3,
                // true) rebuilds FavoriteMangaMainFragment.newInstance(1); a child_tab of −1
                // changes nothing.
                childTab = child;
                showTab(tab, true);
            }
        } else {
            // For another tab the page is stored first, so that the fragment the selection's tab
            // handler builds can read it.
            childTab = child;
            drawer.setSelection(tab, true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus throws when an object registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        UpdateChecker.checkForUpdate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (RepositoryManager.getInstance().getAccountRepository().isLoggedIn()) {
            // Checked on every resume of a signed-in user, not only on creation.
            checkRewards();
        }
        DialogHelper.showRatePromptIfDue(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The listeners hold this activity; removing them lets it go.
        removeAuthStateListeners();
        super.onDestroy();
    }

    // region tabs

    // BaseDrawerActivity names its handlers after other sections; each one below shows the tab of
    // the drawer identifier it is called for.

    @Override
    public void onHomeTabSelected() {
        showTab(TAB_FEATURED, false);
    }

    @Override
    public void onFavoritesTabSelected() {
        showTab(TAB_LATEST_UPDATES, false);
    }

    @Override
    public void onHistoryTabSelected() {
        showTab(TAB_ALL_MANGA, false);
    }

    @Override
    public void onDiscoverTabSelected() {
        showTab(TAB_FAVORITES, false);
    }

    @Override
    public void onGenresTabSelected() {
        showTab(TAB_RECENT, false);
    }

    @Override
    public void onDownloadsTabSelected() {
        showTab(TAB_DOWNLOADED, false);
    }

    @Override
    public void onUpdatesTabSelected() {
        showTab(TAB_DOWNLOAD_QUEUE, false);
    }

    /**
     * Loads the selected tab's screen again (after the account changed).
     */
    @Override
    public void setupContent() {
        // Skipped when the selected identifier is outside 0–6.
        if (selectedIdentifier >= TAB_FEATURED && selectedIdentifier <= TAB_DOWNLOAD_QUEUE) {
            showTab(selectedIdentifier, true);
        }
    }

    /**
     * Puts the tab's fragment in the content. A fragment of the tab already there (restored with
     * the screen) is kept unless reload is set.
     */
    private void showTab(int tab, boolean reload) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // E.g. "tab_3" for favorites; the tag tells a restored fragment of this tab from one of
        // another tab.
        String tag = "tab_" + tab;
        Fragment current = fragmentManager.findFragmentById(R.id.fragment_container);
        if (!reload && current != null && tag.equals(current.getTag())) {
            return;
        }
        Fragment fragment = createTabFragment(tab);
        // Only ids outside 0–6 give null, so returning here also keeps TAB_TITLES[tab] in range.
        if (fragment == null) {
            return;
        }
        TitleController titleController = getTitleController();
        if (titleController != null) {
            titleController.setTitle(TAB_TITLES[tab]);
        }
        // commitAllowingStateLoss lets the swap run even after the state has been saved, e.g. from
        // onNewIntent, where commit would throw.
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment, tag)
                .commitAllowingStateLoss();
        // The page asked for by the launching intent is used once
        childTab = -1;
        LOG.log("show tab %s", tab);
    }

    private Fragment createTabFragment(int tab) {
        switch (tab) {
            case TAB_FEATURED:
                return FeaturedMainFragment.newInstance();
            case TAB_LATEST_UPDATES:
                return LatestUpdatesFragment.newInstance();
            case TAB_ALL_MANGA:
                return AllMangaFragment.newInstance();
            case TAB_FAVORITES:
                // Only the favorites screen takes the requested page; childTab is −1 when none was
                // asked for.
                return FavoriteMangaMainFragment.newInstance(childTab);
            case TAB_RECENT:
                return RecentMainFragment.newInstance();
            case TAB_DOWNLOADED:
                return DownloadedFragment.newInstance();
            case TAB_DOWNLOAD_QUEUE:
                return DownloadingMangaFragment.newInstance();
            default:
                return null;
        }
    }

    /**
     * Sets the toolbar title for the screen shown in a tab, or null while there is no action bar.
     */
    public TitleController getTitleController() {
        ActionBar actionBar = getSupportActionBar();
        // A new wrapper each call; null while getSupportActionBar has none.
        return actionBar == null ? null : new TitleController(actionBar);
    }

    public TitleController getTitleHelper() {
        return getTitleController();
    }

    public TitleController getActionBarController() {
        return getTitleController();
    }

    /**
     * The tab part of the drawer as the tab screens see it: selecting a section shows its title.
     */
    public TitleController getDrawer() {
        return getTitleController();
    }

    /**
     * The toolbar title of the tab shown.
     */
    public static final class TitleController {
        private final ActionBar actionBar;

        TitleController(ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        public void setTitle(int titleResId) {
            actionBar.setTitle(titleResId);
        }

        /**
         * Marks the section with the given title as the one shown: the title goes to the toolbar.
         */
        public void selectItem(int titleResId) {
            setTitle(titleResId);
        }
    }

    // endregion

    // region account

    /**
     * The account was signed out (BaseDrawerActivity.resetAccountState): its Firebase login goes
     * with it.
     */
    @Override
    public void onAccountCleared() {
        // Listeners go first: otherwise the signOut below would reach FirebaseLoginWatcher with no
        // Firebase user, and while a Parse user remains it would sign in again.
        removeAuthStateListeners();
        try {
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                FirebaseAuth.getInstance().signOut();
            }
        } catch (IllegalStateException e) {
            // Firebase is not set up in this process
            LOG.error(e, "Could not sign out of Firebase");
        }
    }

    /**
     * Result of saving the installation on start. A session the server no longer knows signs the
     * user out here too, and the user is asked to sign in again (SignOutHandler).
     */
    public final void handleSaveResult(ParseException e) {
        if (e == null) {
            LOG.log("Installation saved");
            return;
        }
        // Only an invalid session token signs out; any other save error is just logged.
        if (e.getCode() != ParseException.INVALID_SESSION_TOKEN) {
            LOG.error(e, "Could not save the installation");
            return;
        }
        LOG.warn("The session has expired, signing out");
        Observable<Boolean> logout = RepositoryManager.getInstance().getAccountRepository().logout();
        Observable bound = (Observable) this.<Boolean>bindToLifecycle().call(logout);
        ((Observable) SchedulerTransformers.applySchedulers().call(bound))
                .subscribe(new SignOutHandler(this), MainThrowableHandler.getInstance());
        // The local account state is reset at once, without waiting for the server's logout
        // answer.
        resetAccountState();
    }

    /**
     * Error of the sign-out after an expired session.
     */
    public static void handleError(Throwable throwable) {
        LOG.error(throwable, "Could not sign out");
    }

    /**
     * Gives the signed-in user the rocks due (sign-up or invite reward, see RewardCheckTask) and
     * tells about them.
     */
    private void checkRewards() {
        // Observable.create defers the work: RewardCheckTask runs only when the chain below
        // subscribes.
        Observable<Integer> check = Observable.create(new RewardCheckTask(this));
        Observable bound = (Observable) this.<Integer>bindToLifecycle().call(check);
        ((Observable) SchedulerTransformers.applySchedulers().call(bound)).subscribe((Action1<Integer>) rocks -> {
            // No dialog for zero or missing rocks, or once the screen is closing.
            if (rocks == null || rocks <= 0 || isFinishing()) {
                return;
            }
            AccountRepository repository = RepositoryManager.getInstance().getAccountRepository();
            DialogUtils.showDialogWithCount(this, getString(R.string.reward_title, repository.getDisplayName()),
                    getString(R.string.reward_message), rocks, null);
        }, (Action1<Throwable>) e -> LOG.error(e, "Could not check the rewards"));
    }

    /**
     * Watches the Firebase login of the signed-in user: AuthListenerHandler adds a FirebaseLoginWatcher
     * for the user's id, which signs in to Firebase again when that login is missing.
     */
    private void watchFirebaseLogin() {
        Observable<String> userId = RepositoryManager.getInstance().getAccountRepository().getUserId();
        Observable bound = (Observable) this.<String>bindToLifecycle().call(userId);
        ((Observable) SchedulerTransformers.applySchedulers().call(bound))
                .subscribe(new AuthListenerHandler(this), FirebaseLoginErrorHandler.getInstance());
    }

    /**
     * Signs the Parse user in to Firebase (a token from the server, see
     * AccountRepositoryImpl.refreshFirebaseLogin).
     */
    public final void loginFirebase() {
        AccountRepository repository = RepositoryManager.getInstance().getAccountRepository();
        // Other repository implementations get no Firebase login here.
        if (!(repository instanceof AccountRepositoryImpl)) {
            return;
        }
        // Deferred as in checkRewards: RequireParseUserAction runs only at subscription.
        Observable<Boolean> login = Observable.create(new RequireParseUserAction((AccountRepositoryImpl) repository));
        Observable bound = (Observable) this.<Boolean>bindToLifecycle().call(login);
        ((Observable) SchedulerTransformers.applySchedulers().call(bound)).subscribe(
                (Action1<Boolean>) done -> LOG.log("Firebase login done"), FirebaseLoginErrorHandler.getInstance());
    }

    private void removeAuthStateListeners() {
        // With nothing added, FirebaseAuth is not looked up at all.
        if (authStateListeners.isEmpty()) {
            return;
        }
        try {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            for (FirebaseAuth.AuthStateListener listener : authStateListeners) {
                auth.removeAuthStateListener(listener);
            }
        } catch (IllegalStateException e) {
            LOG.error(e, "Could not remove the Firebase listeners");
        }
        // Cleared even when removal failed, so listeners of a cleared account are not kept.
        authStateListeners.clear();
    }

    // endregion

    // region events from BootstrapActivity's Branch session

    /**
     * An app link of the Branch session ("internalURL").
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInternalUrl(InternalUrlEvent link) {
        // Events without a value are dropped.
        if (link != null && link.value != null) {
            AdUrlLauncher.open(this, link.value);
        }
    }

    /**
     * A friend's referral code arrived (stored by BootstrapActivity). A signed-in user gets the
     * invite reward checked; anybody else is offered to sign in for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReferralReceived(EmptyMarker marker) {
        if (isFinishing()) {
            return;
        }
        // A signed-in user needs no prompt; the reward check handles the referral.
        if (RepositoryManager.getInstance().getAccountRepository().isLoggedIn()) {
            checkRewards();
            return;
        }
        // Three choices, each with its own listener: sign in, get rocks another way, or later.
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(R.string.invite_reward_title)
                .setMessage(R.string.sign_in_to_earn_message)
                .setPositiveButton(R.string.button_sign_in, ReferralSignInClickListener.create(this))
                .setNeutralButton(R.string.button_get_rocks, ReferralEarnRocksClickListener.create(this))
                .setNegativeButton(R.string.button_later, MainStaticClickListener.getInstance())
                .show();
    }

    /**
     * "Later" in the referral offer: the dialog just closes.
     */
    public static void onDialogClick() {
    }

    // endregion

    /**
     * Firebase listener of the main screen for the signed-in Parse user (its id is userId, added by
     * AuthListenerHandler). When Firebase reports nobody signed in while the Parse user still is, it
     * signs in to Firebase again, once per listener.
     */
    public static final class FirebaseLoginWatcher implements FirebaseAuth.AuthStateListener {
        private final MainActivity activity;
        private final String userId;
        /**
         * Makes the re-login a one-time attempt for this listener, so repeated callbacks without a
         * user start no further logins.
         */
        private boolean loginRequested = false;

        public FirebaseLoginWatcher(MainActivity activity, String userId) {
            this.activity = activity;
            this.userId = userId;
            // Removed again by the screen (onDestroy, or when the account is cleared)
            activity.authStateListeners.add(this);
        }

        @Override
        public void onAuthStateChanged(FirebaseAuth auth) {
            // A closing screen starts nothing.
            if (activity.isFinishing()) {
                return;
            }
            FirebaseUser user = auth.getCurrentUser();
            // Firebase already has a user: only logged.
            if (user != null) {
                MainActivity.LOG.log("Signed in to Firebase: %s (Parse user %s)", user.getUid(), userId);
                return;
            }
            // Needs a known user id and a Parse user still signed in; without them there is
            // nothing to log in for.
            if (userId == null || ParseUser.getCurrentUser() == null || loginRequested) {
                return;
            }
            // The flag is set before the login is posted to the activity's UI thread, so a
            // callback arriving meanwhile returns above.
            loginRequested = true;
            MainActivity.LOG.log("Not signed in to Firebase, signing in for %s", userId);
            activity.runOnUiThread(activity::loginFirebase);
        }
    }
}
