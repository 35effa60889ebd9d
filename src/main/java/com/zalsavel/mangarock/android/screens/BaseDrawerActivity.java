/*
 * Builds and runs a navigation drawer with an account header for the activities that subclass it,
 * and keeps its badges, profile row and delayed screen launches in step with account and download
 * state. Subclasses call setupDrawer first and then selectInitialTab. A drawer tap reaches
 * onDrawerItemClicked, which either calls an overridable tab hook or queues a launch through
 * pendingAction. A queued launch runs from a 200 ms handler post or from the drawer-closed
 * callback, whichever comes first. onPostResume and the sign-in and sign-out methods change the
 * one shared profile object in place and set it on the header again. Badge counts come from
 * repository streams, and the last count shown is cached so an unchanged value never touches the
 * drawer.
 */
package com.zalsavel.mangarock.android.screens;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.mikepenz.materialdrawer.util.RecyclerViewCacheUtil;
import com.zalsavel.mangarock.android.lib.downloads.DownloadReceiver;
import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.account.AccountActivity;
import com.zalsavel.mangarock.android.screens.account.BackupRestoreActivity;
import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;
import com.zalsavel.mangarock.android.screens.account.UpgradeActivity;
import com.zalsavel.mangarock.android.screens.earn_rocks.AboutRocksActivity;
import com.zalsavel.mangarock.android.screens.earn_rocks.EarnMoreRocksActivity;
import com.zalsavel.mangarock.android.screens.earn_rocks.RockHistoryActivity;
import com.zalsavel.mangarock.android.screens.news.NewsActivity;
import com.zalsavel.mangarock.android.screens.settings.SettingsActivity;
import com.parse.ParseFacebookUtils;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;

import java.io.Serializable;

import zalsavel.AccountHeaderClickListener;
import android.support.v7.app.AlertDialog;
import com.zalsavel.mangarock.android.app.App;
import zalsavel.AppPreferences;
import rx.functions.Action1;
import zalsavel.DialogUtils;
import zalsavel.DrawerAccountChangeListener;
import zalsavel.DrawerAvatarCallback;
import zalsavel.DrawerBooleanHandler;
import zalsavel.DrawerDialogNegativeListener;
import zalsavel.DrawerDialogOkListener;
import zalsavel.DrawerErrorLogger;
import zalsavel.DrawerItemClickListener;
import zalsavel.DrawerLoadErrorHandler;
import zalsavel.DrawerNetworkErrorHandler;
import zalsavel.DrawerRefreshConsumer;
import zalsavel.DrawerTwitterAvatarHandler;
import zalsavel.EditProfileDialogListener;
import zalsavel.ErrorHandler;
import zalsavel.ErrorLogCallback;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.request.target.Target;
import zalsavel.LicenseCheckDialogListener;
import zalsavel.TagLogger;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import zalsavel.NewsBadgeConsumer;
import zalsavel.NewsBadgeErrorHandler;
import rx.Observable;
import zalsavel.RecentFlowHandler;
import zalsavel.ReflectionHelper;
import com.bumptech.glide.request.RequestListener;
import zalsavel.SchedulerTransformers;
import zalsavel.BadgeSectionDrawerItem;
import zalsavel.AppUtils;
import zalsavel.R;

/**
 * Base activity with drawer
 */
public abstract class BaseDrawerActivity extends BaseActivity
        implements DownloadReceiver.TaskCompletedListener, DownloadReceiver.TaskStartedListener {

    /**
     * Static so that the static log helpers further down can use the same DRAWER tag as the
     * instance code.
     */
    private static final TagLogger logger = TagLogger.builder().tag("DRAWER").build();
    /**
     * Null until setupDrawer runs. onSaveInstanceState and onBackPressed check for null, but the
     * tab, badge and launch methods dereference it directly and so need setupDrawer to have run.
     */
    protected Drawer drawer;
    /**
     * The single profile row shown in the header. Its name, email and icon are changed in place,
     * then the object is removed and set active again so the header shows the change.
     */
    protected IProfile profile;
    protected AccountHeader accountHeader;
    /**
     * Refreshed after every profile change and reset whenever the account is signed out.
     */
    public DrawerHeaderHolder drawerHeaderHolder;
    /**
     * The drawer entry with identifier 106, which carries the invite badge. Only the signed-in,
     * unrestricted item list includes it.
     */
    private BadgeSectionDrawerItem settingsItem;
    /**
     * The sign-out confirmation dialog. It is built once and then reused, never rebuilt.
     */
    protected AlertDialog alertDialog;
    /**
     * Created in onCreate. Every delayed launch is posted to it, so no open* method or click
     * handler may run before onCreate.
     */
    private Handler handler;
    /**
     * Action launched once the drawer has closed, 0 when there is none
     */
    private int pendingAction = 0;
    /**
     * The same Runnable instance is posted for every launch. Whichever of this post and
     * onDrawerClosed calls launchPendingActivity first consumes the action.
     */
    private Runnable pendingActionRunner = this::launchPendingActivity;
    /**
     * Current selected tab identifier
     */
    protected int selectedIdentifier = -1;
    /**
     * Recomputed in setupDrawer from Parse, and in onPostResume, resetAccountState and logout from
     * the account state.
     */
    protected boolean loggedIn = false;
    /**
     * Stores the Boolean read by reflection in setupDrawer; it is null before setupDrawer has run.
     */
    protected Boolean reflectedFlag = null;
    /**
     * Last count shown on each badge. Starting at -1 means the first non-negative count a stream
     * emits is always applied.
     */
    private int updatesBadgeCount = -1;
    private int favoritesBadgeCount = -1;
    private int lastBadgeCount = -1;
    private int downloadsBadgeCount = -1;
    /*Sub tab identifier*/
    protected int childTab = -1;
    /**
     * Last invite count shown. -1 also marks the cleared state that updateInviteBadge sets for
     * negative counts.
     */
    private int inviteBadgeCount = -1;
    /**
     * Created on the first showVerificationDialog call and shown again on later calls.
     */
    private Dialog verificationDialog = null;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (drawer != null) {
            // Saved under last_tab. On recreation, selectInitialTab prefers this value over intent
            // extras and over the startup preference.
            outState.putInt("last_tab", drawer.getCurrentSelection());
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before any open* method or click handler posts a delayed launch.
        handler = new Handler();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are normally removed when the drawer closes. Removing them again here covers
        // an activity that is destroyed while the drawer is still open.
        DownloadReceiver.removeTaskStartedListener(this);
        DownloadReceiver.removeTaskCompletedListener(this);
    }


    /**
     * Builds the account header and the drawer. It must run before selectInitialTab, selectTab and
     * the badge observers, because they all use drawer. Calling it again rebuilds the whole drawer
     * and restores the previous selection without firing its click handler.
     */
    protected final void setupDrawer(Toolbar toolbar, Bundle savedInstanceState) {
        // Read from Parse directly here; onPostResume later recomputes it from the account
        // repository.
        loggedIn = ParseUser.getCurrentUser() != null;

        boolean flag;
        // Invokes a static method found through ReflectionHelper and unboxes its Boolean result.
        // Any throwable is replaced by its cause and rethrown through sneakyThrow without being
        // wrapped.
        try {
            flag = (Boolean) ((Class) ReflectionHelper.findClass(new char[]{})).getMethod("", null).invoke(null, null);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }
        reflectedFlag = flag;


        // Starts as an empty profile with identifier 100 and the placeholder avatar; onPostResume
        // and updateProfileInfo fill in the name and icon later.
        profile = new ProfileDrawerItem()
                .withName("")
                .withEmail("")
                .withIdentifier(100)
                .withIcon(R.drawable.avatar_placeholder)
                .withSelectable(false)
                .withNameShown(true);
        int lastSelection = -1;
        // Read before the drawer is rebuilt, so that a second setup keeps the user on the same
        // tab.
        if (drawer != null) {
            lastSelection = drawer.getCurrentSelection();

        }

        // One medium typeface shared by both header setting rows and every primary drawer entry.
        final Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        // The two setting rows use identifiers 1 and 3. onProfileClicked maps them to pending
        // actions 6 (backup and restore) and 5 (manage account).
        accountHeader = new AccountHeaderBuilder()
                .withActivity(this)
                .withAccountHeader(R.layout.drawer_account_header)
                .addProfiles(
                        new ProfileSettingDrawerItem().withName(getString(R.string.drawer_backup_restore)).withIcon(R.drawable.drawer_icon_backup).withIdentifier(1)
                                .withTypeface(typeface),
                        new ProfileSettingDrawerItem().withName(getString(R.string.drawer_manage_account)).withIcon(R.drawable.drawer_icon_manage_account).withIdentifier(3)
                                .withTypeface(typeface)
                )
                .withOnAccountHeaderListener(DrawerAccountChangeListener.create(this))
                .withOnAccountHeaderSelectionViewClickListener(AccountHeaderClickListener.create(this))
                .withSavedInstance(savedInstanceState)
                .build();
        // Setting the profile active after build makes it the header's current account.
        accountHeader.setActiveProfile(profile);
        drawerHeaderHolder = new DrawerHeaderHolder(this, accountHeader.getView());


        // Built before the lists so that the signed-in list can include it and updateInviteBadge
        // can update it by identifier 106.
        settingsItem = new BadgeSectionDrawerItem();

        settingsItem.icon = R.drawable.rock_icon;
        settingsItem.withName(R.string.drawer_settings);
        settingsItem.withIdentifier(106);

        // Signed-in users get the extra item and the rock entries unless the flag is set
        IDrawerItem[] drawerItems = null;
        // The reflected check is repeated here. If it returns true, or no user is signed in,
        // drawerItems stays null and the ten-entry list below is used instead.
        if (loggedIn) {
            boolean restricted;
            try {
                // Same reflective Boolean read as above; any failure is rethrown as its unwrapped
                // cause.
                restricted = (Boolean) ((Class) ReflectionHelper.findClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw sneakyThrow(e.getCause());
            }
            if (!restricted) {
                // Fourteen entries: the ten shared ones plus settingsItem (106) and the rock
                // entries 107 to 109. The rock entries are not selectable, so tapping them never
                // moves the selection highlight.
                drawerItems = new IDrawerItem[]{
                        new SectionDrawerItem().withName(R.string.drawer_section_discover).withDivider(false),
                        new PrimaryDrawerItem().withName(R.string.drawer_home).withIcon(R.drawable.drawer_icon_home).withIdentifier(0)
                                .withSelectable(true).withTypeface(typeface),
                        new PrimaryDrawerItem().withName(R.string.drawer_latest_updates).withIcon(R.drawable.drawer_icon_latest).withIdentifier(1)
                                .withSelectable(true).withBadge("").withTypeface(typeface),
                        new PrimaryDrawerItem().withName(R.string.drawer_all_manga).withIcon(R.drawable.drawer_icon_all_manga).withIdentifier(2)
                                .withSelectable(true).withTypeface(typeface),
                        new SectionDrawerItem().withName(R.string.drawer_section_library),
                        new PrimaryDrawerItem().withName(R.string.drawer_favorites).withIcon(R.drawable.drawer_icon_favorites).withIdentifier(3)
                                .withSelectable(true).withBadge("").withTypeface(typeface),
                        new PrimaryDrawerItem().withName(R.string.drawer_recent).withIcon(R.drawable.drawer_icon_recent).withIdentifier(4)
                                .withSelectable(true).withTypeface(typeface),
                        new SectionDrawerItem().withName(R.string.drawer_section_offline),
                        new PrimaryDrawerItem().withName(R.string.drawer_downloaded).withIcon(R.drawable.drawer_icon_downloaded).withIdentifier(5)
                                .withSelectable(true).withTypeface(typeface),
                        new PrimaryDrawerItem().withName(R.string.drawer_download_queue).withIcon(R.drawable.drawer_icon_queue).withIdentifier(6)
                                .withSelectable(true).withBadge("").withTypeface(typeface),
                        settingsItem,
                        new PrimaryDrawerItem().withName(R.string.drawer_earn_rocks).withIcon(R.drawable.drawer_icon_earn_rocks).withIdentifier(107)
                                .withSelectable(false).withTypeface(typeface),
                        new PrimaryDrawerItem().withName(R.string.drawer_about_rocks).withIcon(R.drawable.drawer_icon_about_rocks).withIdentifier(108)
                                .withSelectable(false).withTypeface(typeface),
                        new PrimaryDrawerItem().withName(R.string.drawer_rock_history).withIcon(R.drawable.drawer_icon_rock_history).withIdentifier(109)
                                .withSelectable(false).withTypeface(typeface)
                };
            }
        }
        if (drawerItems == null) {
            // Entries 1, 3 and 6 start with an empty badge text, which the update, favorites and
            // download observers later replace with badgeText values.
            drawerItems = new IDrawerItem[]{
                    new SectionDrawerItem().withName(R.string.drawer_section_discover).withDivider(false),
                    new PrimaryDrawerItem().withName(R.string.drawer_home).withIcon(R.drawable.drawer_icon_home).withIdentifier(0)
                            .withSelectable(true).withTypeface(typeface),
                    new PrimaryDrawerItem().withName(R.string.drawer_latest_updates).withIcon(R.drawable.drawer_icon_latest).withIdentifier(1)
                            .withSelectable(true).withBadge("").withTypeface(typeface),
                    new PrimaryDrawerItem().withName(R.string.drawer_all_manga).withIcon(R.drawable.drawer_icon_all_manga).withIdentifier(2)
                            .withSelectable(true).withTypeface(typeface),
                    new SectionDrawerItem().withName(R.string.drawer_section_library),
                    new PrimaryDrawerItem().withName(R.string.drawer_favorites).withIcon(R.drawable.drawer_icon_favorites).withIdentifier(3)
                            .withSelectable(true).withBadge("").withTypeface(typeface),
                    new PrimaryDrawerItem().withName(R.string.drawer_recent).withIcon(R.drawable.drawer_icon_recent).withIdentifier(4)
                            .withSelectable(true).withTypeface(typeface),
                    new SectionDrawerItem().withName(R.string.drawer_section_offline),
                    new PrimaryDrawerItem().withName(R.string.drawer_downloaded).withIcon(R.drawable.drawer_icon_downloaded).withIdentifier(5)
                            .withSelectable(true).withTypeface(typeface),
                    new PrimaryDrawerItem().withName(R.string.drawer_download_queue).withIcon(R.drawable.drawer_icon_queue).withIdentifier(6)
                            .withSelectable(true).withBadge("").withTypeface(typeface)
            };
        }
        //create the drawer and remember the 'Drawer' result object
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withHasStableIds(true)
                .withAccountHeader(accountHeader)
                .addDrawerItems(drawerItems)
                .withOnDrawerItemClickListener(DrawerItemClickListener.create(this))
                .withOnDrawerListener(new Drawer.OnDrawerListener() {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        // Opening the drawer queries all four counts again, so the badges are
                        // current when the user looks at them.
                        observeUpdatesBadge();
                        observeDownloadsBadge();
                        observeFavoritesBadge();
                        observeNewsBadge();
                        // Download start and completion events refresh the queue badge only while
                        // the drawer is open; onDrawerClosed and onDestroy remove these listeners.
                        DownloadReceiver.addTaskStartedListener(BaseDrawerActivity.this);
                        DownloadReceiver.addTaskCompletedListener(BaseDrawerActivity.this);
                        // Passes true while the account list is hidden, so a signed-in user sees
                        // the signing-in text rather than the not-signed-in text.
                        updateProfileEmail(!accountHeader.isSelectionListShown());
                        refreshInviteBadge();

                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        observeNewsBadge();
                        DownloadReceiver.removeTaskStartedListener(BaseDrawerActivity.this);
                        DownloadReceiver.removeTaskCompletedListener(BaseDrawerActivity.this);
                        updateProfileEmail(!accountHeader.isSelectionListShown());
                        // Runs any launch queued while the drawer was open. If the delayed post
                        // has already run, pendingAction is 0 and nothing happens.
                        launchPendingActivity();
                    }

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {

                    }


                })
                .withSavedInstance(savedInstanceState)
                .build();
        // Initialises the library's drawer item view cache with size 2.
        RecyclerViewCacheUtil.getInstance().withCacheSize(2).init(drawer);
        // Global image loader that the drawer uses for icons given as URIs, such as avatar links
        // passed to profile.withIcon.
        DrawerImageLoader.init(new AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder) {
                // A missing view or URI leaves the view unchanged and starts no Glide request.
                if (imageView == null || uri == null) {
                    return;
                }
                ((DrawableRequestBuilder) Glide
                        .with(getApplicationContext())
                        .from(Uri.class)
                        .load(uri))
                        .placeholder(R.drawable.avatar_placeholder)
                        .listener(new RequestListener() {
                            // Both callbacks return false, so Glide keeps its default handling of
                            // failed and loaded images.
                            @Override
                            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(imageView);
            }

            @Override
            public Drawable placeholder(Context ctx) {

                return super.placeholder(ctx);
            }
        });
        // Queries the counts once at setup, so badges show values even before the drawer is first
        // opened.
        observeDownloadsBadge();
        observeFavoritesBadge();
        observeUpdatesBadge();
        if (lastSelection >= 0) {
            // Passing false skips the click listener, so restoring the selection does not run the
            // tab hook a second time.
            drawer.setSelection(lastSelection, false);
        }
    }

    /**
     * Handles header profile clicks. Setting rows schedule their action and return false, and any
     * other profile returns true. Setting row 1 queues backup and restore (action 6), and setting
     * row 3 queues manage account (action 5).
     */
    public final boolean onProfileClicked(IProfile profile) {
        if (profile instanceof ProfileSettingDrawerItem) {
            int id = ((IDrawerItem) profile).getIdentifier();
            if (id == 1) {
                pendingAction = 6;
                // The drawer is not closed on this path, so the delayed post alone performs the
                // launch about 200 ms later.
                handler.postDelayed(pendingActionRunner, 200L);
            } else if (id == 2) {

                // Built on first use; the isShowing check below stops the same dialog from being
                // shown twice.
                if (alertDialog == null) {
                    alertDialog = new AlertDialog.Builder(this,
                            com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert)
                            .setTitle(R.string.sign_out_title).setMessage(R.string.sign_out_confirm_message).setPositiveButton(R.string.button_sign_out,
                                    DrawerDialogNegativeListener.create(this))
                            .setNegativeButton
                                    (android.R.string.cancel, DrawerDialogOkListener.create(this)).create();
                }
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                drawer.closeDrawer();
            } else if (id == 3) {
                pendingAction = 5;
                handler.postDelayed(pendingActionRunner, 200L);

            }

            return false;
        }
        return true;
    }

    /**
     * Passes isSelectionListShown unchanged, whereas the drawer callbacks pass its negation;
     * always returns false.
     */
    public final boolean onAccountSelectionToggled() {
        updateProfileEmail(accountHeader.isSelectionListShown());
        return false;
    }

    /**
     * Dispatches a drawer tap. A null item or a repeat of the current identifier is ignored.
     * Identifiers below 100 become the new selection and run their tab hook, and 107 to 109 queue
     * a launch and close the drawer.
     */
    public final boolean onDrawerItemClicked(IDrawerItem drawerItem) {
        if (drawerItem == null) {
            return false;
        }
        int identifier = drawerItem.getIdentifier();
        if (identifier == selectedIdentifier) {
            return false;
        }
        // Action entries (100 and above) are not recorded, so after tapping one,
        // selectedIdentifier still names the last real tab and the same action can be tapped
        // again.
        if (identifier < 100) {
            selectedIdentifier = identifier;
        }
        if (drawerItem instanceof PrimaryDrawerItem) {
            // Example: identifier 5 calls onDownloadsTabSelected, and identifier 108 sets
            // pendingAction to 108, which launchPendingActivity turns into an AboutRocksActivity
            // launch.
            switch (identifier) {
                case 0:
                    onHomeTabSelected();
                    break;
                case 1:
                    onFavoritesTabSelected();
                    break;
                case 2:
                    onHistoryTabSelected();
                    break;
                case 3:
                    onDiscoverTabSelected();
                    break;
                case 4:
                    onGenresTabSelected();
                    break;
                case 5:
                    onDownloadsTabSelected();
                    break;
                case 6:
                    onUpdatesTabSelected();
                    break;
                case 107:
                    // Both the 200 ms post and onDrawerClosed may run the launch. The first one
                    // resets pendingAction to 0, so the screen starts only once.
                    pendingAction = 107;
                    handler.postDelayed(pendingActionRunner, 200L);
                    drawer.closeDrawer();
                    break;
                case 108:
                    pendingAction = 108;
                    handler.postDelayed(pendingActionRunner, 200L);
                    drawer.closeDrawer();
                    break;
                case 109:
                    pendingAction = 109;
                    handler.postDelayed(pendingActionRunner, 200L);
                    drawer.closeDrawer();
                    break;
            }
        }
        return false;
    }

    /**
     * Toggles the header's account list, then recomputes the email text from the list's new state.
     */
    public final void toggleAccountSelection() {
        accountHeader.toggleSelectionList(this);
        updateProfileEmail(!accountHeader.isSelectionListShown());
    }


    /**
     * Rewrites the profile text. A signed-out account gets an empty name and email with the
     * placeholder avatar. A signed-in account gets the signing-in or not-signed-in string, chosen
     * by signIn.
     */
    private void updateProfileEmail(boolean signIn) {
        AccountRepository accountRepository = RepositoryManager.getInstance().getAccountRepository();
        if (!accountRepository.isLoggedIn()) {
            profile.withName("");
            profile.withEmail("");
            profile.withIcon(R.drawable.avatar_placeholder);

        } else if (signIn) {
            profile.withEmail(getString(R.string.drawer_signing_in));
        } else {
            profile.withEmail(getString(R.string.drawer_not_signed_in));

        }
        // Removing the profile and setting the same object active again is how every change here
        // is applied back to the header.
        accountHeader.removeProfile(profile);
        accountHeader.setActiveProfile(profile);
    }


    /**
     * Selects the initial tab from the saved state, the launching intent or the startup screen preference.
     *
     * @param savedInstanceState   Bundle
     * @param externalNavigateData Intent that may carry the tab and child tab to select
     */
    protected final void selectInitialTab(Bundle savedInstanceState, Intent externalNavigateData) {
        // Chooses the tab to show first, in this order: saved state, then the intent extras
        // select_tab and child_tab, then the startup screen preference.
        int lastTab;
        int childTab = -1;
        // Saved state wins, and childTab stays -1 on recreation, so only a fresh launch intent can
        // ask for a child tab.
        if (savedInstanceState != null) {
            lastTab = savedInstanceState.getInt("last_tab", -1);
        } else if (externalNavigateData != null) {
            lastTab = externalNavigateData.getIntExtra("select_tab", -1);
            childTab = externalNavigateData.getIntExtra("child_tab", -1);

        } else {
            lastTab = -1;
        }


        int newTab;
        // Example: with no saved state and no extras, lastTab is -1, so a startup preference of 2
        // selects tab 3. A launch intent with select_tab 5 selects tab 5 whatever the preference
        // says.
        if (lastTab >= 0) {
            newTab = lastTab;

        } else {

            // Maps the startup screen setting to a drawer identifier; any value outside 1 to 5
            // falls back to the home tab 0.
            switch (AppPreferences.getStartupScreen()) {
                case 1:
                    newTab = 1;
                    break;
                case 2:
                    newTab = 3;
                    break;
                case 3:
                    newTab = 5;
                    break;
                case 4:
                    newTab = 4;
                    break;
                case 5:
                    newTab = 2;
                    break;
                default:
                    newTab = 0;
                    break;

            }

        }
        // Stored before setSelection, because that call fires the click listener, which runs the
        // subclass tab hook straight away.
        this.childTab = childTab;
        // Passing true fires onDrawerItemClicked so the tab hook runs; if newTab already equals
        // selectedIdentifier, that handler ignores it.
        drawer.setSelection(newTab, true);
        logger.log("select tab = " + newTab);

    }

    /**
     * Launches the screen for pendingAction. Account, upgrade, settings, manage account and
     * backup/restore start with request codes 1001 to 1005, and onActivityResult reacts to 1001
     * and 1004. News and the three rock screens start without a result, each with a bundle built
     * from an empty extras array. An unknown code launches nothing and is simply cleared.
     */
    public void launchPendingActivity() {
        switch (pendingAction) {
            case 0:
                break;
            case 1:
                launchActivity(1003, SettingsActivity.class);
                break;
            case 4: {
                Serializable[] extras = new Serializable[0];
                Intent intent = new Intent(this, NewsActivity.class);
                intent.putExtras(AppUtils.createBundle(extras));
                startActivity(intent);
                break;
            }
            case 2:
                launchActivity(1001, AccountActivity.class);
                break;
            case 5:
                launchActivity(1004, ManageAccountActivity.class);
                break;
            case 3:
                launchActivity(1002, UpgradeActivity.class);
                break;
            case 108: {
                Serializable[] extras = new Serializable[0];
                Intent intent = new Intent(this, AboutRocksActivity.class);
                intent.putExtras(AppUtils.createBundle(extras));
                startActivity(intent);
                break;
            }
            case 6:
                launchActivity(1005, BackupRestoreActivity.class);
                break;
            case 107: {
                Serializable[] extras = new Serializable[0];
                Intent intent = new Intent(this, EarnMoreRocksActivity.class);
                intent.putExtras(AppUtils.createBundle(extras));
                startActivity(intent);
                break;
            }
            case 109: {
                Serializable[] extras = new Serializable[0];
                Intent intent = new Intent(this, RockHistoryActivity.class);
                intent.putExtras(AppUtils.createBundle(extras));
                startActivity(intent);
                break;
            }
        }
        // Reset after the switch, so the second trigger for the same launch finds 0 and cannot
        // start the screen twice.
        pendingAction = 0;
    }

    /**
     * Clears childTab so a tab switch made in code carries no leftover child tab, then fires the
     * click listener like a tap.
     */
    public final void selectTab(int tab) {
        childTab = -1;
        drawer.setSelection(tab, true);
    }


    /**
     * Empty by default. onDrawerItemClicked calls one of these hooks for each tab identifier from
     * 0 to 6.
     */
    public void onHomeTabSelected() {

    }

    public void onFavoritesTabSelected() {


    }

    public void onHistoryTabSelected() {
    }

    public void onDiscoverTabSelected() {

    }

    public void onGenresTabSelected() {
    }

    public void onDownloadsTabSelected() {

    }

    public void onUpdatesTabSelected() {

    }

    /**
     * Each open* method queues its action code, posts the runner after 200 ms and closes the
     * drawer. Whichever of the post and the close callback runs first performs the launch.
     */
    protected final void openUpgrade() {
        pendingAction = 3;
        handler.postDelayed(pendingActionRunner, 200L);

        drawer.closeDrawer();
    }

    /**
     * Queues action 1, which starts SettingsActivity with request code 1003.
     */
    protected final void openSettings() {
        pendingAction = 1;
        handler.postDelayed(pendingActionRunner, 200L);
        drawer.closeDrawer();

    }

    /**
     * Queues action 4, which starts NewsActivity without expecting a result.
     */
    protected final void openNews() {
        pendingAction = 4;
        handler.postDelayed(pendingActionRunner, 200L);
        drawer.closeDrawer();
    }

    /**
     * Queues action 2, which starts AccountActivity with request code 1001; onActivityResult
     * handles its result.
     */
    protected final void openAccount() {
        pendingAction = 2;
        handler.postDelayed(pendingActionRunner, 200L);
        drawer.closeDrawer();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the return from AccountActivity, but only for RESULT_OK. A signed-in, verified
        // account past its first edit gets the recent snackbar and goes straight to backup and
        // restore. The hosted fragment then receives the same result.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                AccountRepository repository = RepositoryManager.getInstance().getAccountRepository();
                if (repository.isLoggedIn() && repository.isVerified() && !repository.isFirstEdit()) {
                    RecentFlowHandler.showRecentSnackbar(this);
                    launchActivity(1005, BackupRestoreActivity.class);

                }
                // The result is passed by hand to the fragment in fragment_container, if there is
                // one.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }

            }
        } else if (requestCode == 1004) {
            // If there is no current Parse user after manage account returns, the fragment
            // receives request code 1006 instead of 1004.
            if (ParseUser.getCurrentUser() == null) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (fragment != null) {
                    fragment.onActivityResult(1006, resultCode, data);
                }

            }
        } else if (requestCode == 1007) {
            // Reward result: reads a RewardObject from the rewardedRock extra and the referred
            // user's name from referredUserFullname.
            if (resultCode == RESULT_OK && data != null) {
                AccountRepository.RewardObject rewardMessage = (AccountRepository.RewardObject) data.getSerializableExtra("rewardedRock");
                String referredUserName = data.getStringExtra("referredUserFullname");
                AccountRepository accountRepository = RepositoryManager.getInstance().getAccountRepository();
                // A failed reward shows its message but does not skip the count checks below.
                if (!rewardMessage.success) {
                    new AlertDialog.Builder(this, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert)
                            .setTitle(R.string.reward_failed_title).setMessage(rewardMessage.message).setPositiveButton(R.string.button_ok, null)
                            .show();
                }
                // Example: rocks 5 and inviteRocks 3 show one dialog counting 8. Rocks 0 and
                // inviteRocks 3 show the invite dialog with 3. Both 0 show nothing.
                if (rewardMessage.rocks + rewardMessage.inviteRocks > 0) {
                    if (rewardMessage.rocks > 0) {
                        DialogUtils.showDialogWithCount(this, getString(R.string.reward_title, accountRepository.getDisplayName
                                ()), getString(R.string.reward_message), rewardMessage.rocks + rewardMessage
                                .inviteRocks, null);

                    } else if (rewardMessage.inviteRocks > 0) {
                        showInviteRewardDialog(referredUserName, rewardMessage.inviteRocks);
                    }

                }

                // Queries the invite badge again after every OK reward result.
                refreshInviteBadge();

            }

        }
    }

    /**
     * Always logs the reward, but shows the invite dialog only for a positive amount.
     */
    protected final void showInviteRewardDialog(String referredUserName, int reward) {

        logger.log("$ User received invite reward: %s", reward);
        if (reward > 0) {
            DialogUtils.showDialogWithCount(this, getString(R.string.invite_reward_title), getString(R.string.invite_reward_message, referredUserName),
                    reward, null);
        }

    }

    /**
     * Rebuilds the header profile on every resume, then refreshes the badges and checks whether
     * the verification dialog is needed.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();
        logger.log("onResume");

        // Signed out: clear the header. Signed in: a first-edit account takes its name and avatar
        // from the linked social account or the Parse username. Any other account uses the
        // repository display name and loads its avatar asynchronously.
        if (!RepositoryManager.getInstance().getAccountRepository().isLoggedIn()) {
            loggedIn = false;
            drawerHeaderHolder.reset();
        } else {
            loggedIn = true;
            AccountRepository repository = RepositoryManager.getInstance().getAccountRepository();
            if (repository.isFirstEdit()) {

                logger.log("update user info");
                ParseUser parseUser = ParseUser.getCurrentUser();
                String username = null;
                if (parseUser == null) {
                    loggedIn = false;
                } else {
                    logger.log("user is logged");
                    loggedIn = true;
                    String avatarLink = null;
                    // Facebook is checked before Twitter, so an account linked to both takes the
                    // Facebook path.
                    if (ParseFacebookUtils.isLinked(parseUser)) {
                        logger.log("user is linked facebook");

                        // When a refresh is due, DrawerAvatarCallback updates the profile later.
                        // Otherwise the stored name (falling back to the Parse username) and the
                        // avatar link are read from preferences.
                        if (RepositoryManager.getInstance().getAccountRepository().shouldRefresh("last-request-facebook")) {
                            logger.log("need request facebook info");

                            Observable<Boolean> syncFacebookInfo = RepositoryManager.getInstance().getAccountRepository()
                                    .syncFacebookInfo();
                            Observable booleanObservable = (Observable) this.<Boolean>bindToLifecycle().call(syncFacebookInfo);
                            ((Observable) SchedulerTransformers.applySchedulers().call(booleanObservable))
                                    .subscribe(new DrawerAvatarCallback(this), ErrorLogCallback.getInstance());
                        } else {
                            logger.log("get user facebook info from storage");

                            username = App.getInstance().component.getPreferences().getString("facebook-username",
                                    parseUser.getUsername());
                            avatarLink = App.getInstance().component.getPreferences().getString("facebook-avatar", null);

                        }

                    } else if (ParseTwitterUtils.isLinked(parseUser)) {
                        logger.log("user is linked twitter");

                        if (RepositoryManager.getInstance().getAccountRepository().shouldRefresh("last-request-twitter")) {
                            logger.log("need request twitter info");

                            // The Twitter sync is keyed by the current screen name, and
                            // DrawerTwitterAvatarHandler handles its result.
                            Observable<Boolean> syncTwitterInfo = RepositoryManager.getInstance().getAccountRepository()
                                    .syncTwitterInfo(ParseTwitterUtils.getTwitter().getScreenName());
                            Observable booleanObservable = (Observable) this.<Boolean>bindToLifecycle().call(syncTwitterInfo);
                            ((Observable) SchedulerTransformers.applySchedulers().call(booleanObservable))
                                    .subscribe(new DrawerTwitterAvatarHandler(this), DrawerErrorLogger.getInstance());
                        } else {
                            logger.log("get user twitter info from storage");

                            username = ParseTwitterUtils.getTwitter().getScreenName();
                            avatarLink = App.getInstance().component.getPreferences().getString("twitter-avatar", null);

                        }

                    } else {
                        logger.log("user login with email");
                        // An email sign-in has no avatar link, so the placeholder icon is used
                        // below.
                        username = parseUser.getUsername();
                    }
                    // A string avatar goes through the drawer image loader set up in setupDrawer;
                    // without one, the placeholder is shown.
                    if (avatarLink != null) {

                        profile.withIcon(avatarLink);
                    } else {
                        profile.withIcon(R.drawable.avatar_placeholder);
                    }

                    profile.withName(username);
                    updateProfileEmail(!accountHeader.isSelectionListShown());

                    accountHeader.removeProfile(profile);
                    accountHeader.setActiveProfile(profile);
                    drawerHeaderHolder.refresh();
                }

            } else {
                loggedIn = true;
                String username = null;
                username = repository.getDisplayName();
                // The header first shows the display name with the placeholder, and the avatar
                // stream replaces the icon when bytes arrive.
                profile.withIcon(R.drawable.avatar_placeholder);
                profile.withName(username);
                updateProfileEmail(!accountHeader.isSelectionListShown());

                accountHeader.removeProfile(profile);
                accountHeader.setActiveProfile(profile);
                drawerHeaderHolder.refresh();

                Observable observable = repository.loadAvatar();
                Observable avatarObservable = (Observable) bindToLifecycle().call(observable);
                ((Observable) SchedulerTransformers.applySchedulers().call(avatarObservable)).subscribe((Action1<byte[]>) bytes -> {
                    String displayName = repository.getDisplayName();
                    // Null bytes, or any exception while decoding or setting the icon, fall back
                    // to the placeholder. The name is read again so that a change made during the
                    // load is shown.
                    if (bytes != null) {
                        try {
                            profile.withIcon(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                        } catch (Exception e) {
                            logger.log(e, "setAccountAvatar");
                            profile.withIcon(R.drawable.avatar_placeholder);
                        }
                    } else {
                        profile.withIcon(R.drawable.avatar_placeholder);
                    }

                    profile.withName(displayName);
                    updateProfileEmail(!accountHeader.isSelectionListShown());

                    accountHeader.removeProfile(profile);
                    accountHeader.setActiveProfile(profile);
                    drawerHeaderHolder.refresh();
                });
            }
            drawerHeaderHolder.refresh();
        }

        // The badges are queried again on every resume, whether or not a user is signed in.
        observeUpdatesBadge();
        observeFavoritesBadge();
        observeDownloadsBadge();
        AccountRepository repository1 = RepositoryManager.getInstance().getAccountRepository();
        logger.log("is verified: %s, is first edit: %s", repository1.isVerified(), repository1.isFirstEdit());
        // A verified account that is still in its first edit gets the verification dialog again on
        // every resume while that state lasts.
        if (repository1.isVerified() && repository1.isFirstEdit()) {
            showVerificationDialog();

        }

    }


    /**
     * Builds the dialog once; later calls only show it again when it is hidden. Because it is not
     * cancelable, back and outside taps do not dismiss it, which leaves the edit profile and
     * sign-out buttons.
     */
    public final void showVerificationDialog() {
        if (verificationDialog == null) {
            verificationDialog = new AlertDialog.Builder(this,
                    com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle(R.string.verify_account_title)
                    .setMessage(R.string.verify_account_message).setCancelable(false)
                    .setPositiveButton(R.string.button_edit_profile, EditProfileDialogListener.create(this))
                    .setNegativeButton(R.string.sign_out, LicenseCheckDialogListener.create(this)).show();


        } else if (!verificationDialog.isShowing()) {
            verificationDialog.show();
        }

    }


    /**
     * Order: mark the account signed out, clear the header, close the drawer, let the subclass
     * drop its account data, then rebuild the content.
     */
    public final void resetAccountState() {
        loggedIn = false;
        drawerHeaderHolder.reset();
        drawer.closeDrawer();
        onAccountCleared();
        setupContent();

    }


    /**
     * Applies the new avatar link (or the placeholder when it is null) and the name, then applies
     * the profile to the header again and refreshes the holder.
     */
    public void updateProfileInfo(String avatarUrl, String displayName) {
        if (avatarUrl != null) {
            profile.withIcon(avatarUrl);
        } else {
            profile.withIcon(R.drawable.avatar_placeholder);
        }
        profile.withName(displayName);
        updateProfileEmail(!accountHeader.isSelectionListShown());


        accountHeader.removeProfile(profile);
        accountHeader.setActiveProfile(profile);
        drawerHeaderHolder.refresh();
    }

    /**
     * Static logging entry point for failures while fetching Facebook profile data.
     */
    public static void logFacebookError(Throwable throwable) {
        logger.log(throwable, "Could not download Facebook info");
    }

    public static void logTwitterError(Throwable throwable) {
        logger.log(throwable, "Could not download Twitter info");
    }


    /**
     * Shows count on the item with identifier 106. Nothing changes when the reflected flag is
     * true. A negative count clears the badge text, and any other count is applied only when it
     * differs from the cached one. Example: 3 after 3 does nothing, and -1 after 3 clears the
     * badge.
     */
    public final void updateInviteBadge(int count) {
        boolean flag;
        try {
            flag = (Boolean) ((Class) ReflectionHelper.findClass(new char[]{})).getMethod("", null).invoke(null, null);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }
        if (flag) {
            return;
        }

        if (count < 0) {
            drawer.updateBadge(106, new StringHolder((String) null));
            inviteBadgeCount = count;
        } else if (this.inviteBadgeCount != count) {
            drawer.updateBadge(106, new StringHolder(Integer.toString(count)));
            inviteBadgeCount = count;
        }

    }

    /**
     * Turns a count into badge text: 0 or below gives an empty string, 42 gives "42", and anything
     * above 999, such as 1500, gives "999+".
     */
    private static StringHolder badgeText(int count) {
        if (count <= 0) {
            return new StringHolder("");
        } else if (count > 999) {
            return new StringHolder("999+");
        } else {
            return new StringHolder(Integer.toString(count));
        }
    }


    /**
     * Logs out the current account
     */
    public final void logout() {

        // The header is cleared straight away, without waiting for the logout stream. The stream's
        // result only reaches DrawerBooleanHandler or DrawerNetworkErrorHandler.
        Observable<Boolean> observable = RepositoryManager.getInstance().getAccountRepository().logout();
        Observable booleanObservable = (Observable) this.<Boolean>bindToLifecycle().call(observable);
        ((Observable) SchedulerTransformers.applySchedulers().call(booleanObservable))
                .subscribe(DrawerBooleanHandler.getInstance(), DrawerNetworkErrorHandler.getInstance());
        accountHeader.removeProfile(profile);
        drawerHeaderHolder.reset();
        loggedIn = false;
    }


    /**
     * Does nothing when the sign-out dialog was never built or is not showing.
     */
    public final void dismissLogoutDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }


    /**
     * Logs the logout stream's Boolean result; nothing else here reacts to it.
     */
    public static void onLogoutResult(Boolean granted) {
        logger.log("Logout: " + granted);


    }

    public static void logLogoutError(Throwable throwable) {
        logger.log(throwable, "Failed to logout");
    }

    /**
     * Called by resetAccountState after onAccountCleared, to rebuild the screen content.
     */
    public abstract void setupContent();

    /**
     * Clears what the subclass keeps for the signed-out account (called by resetAccountState).
     */
    public abstract void onAccountCleared();

    @Override
    public void onBackPressed() {
        // An open drawer consumes the back press; otherwise the activity finishes with RESULT_OK
        // through finishWithResult.
        if (drawer != null && drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            finishWithResult(RESULT_OK);
        }
    }

    /**
     * Queries the latest-updates count and shows it on identifier 1. The isFinishing check drops
     * values that arrive after finish, and the cache skips equal counts.
     */
    private void observeUpdatesBadge() {
        Observable<Integer> observable = RepositoryManager.getInstance().getMangaRepository().getUpdatesCount();
        Observable booleanObservable = (Observable) this.<Integer>bindToLifecycle().call(observable);

        Observable subscribe = (Observable) SchedulerTransformers.applySchedulers().call(booleanObservable);

        subscribe.subscribe((Action1<Integer>) count -> {
            if (isFinishing()) {
                return;
            }
            if (updatesBadgeCount != count) {
                drawer.updateBadge(1, badgeText(count));
                updatesBadgeCount = count;
            }
        }, DrawerLoadErrorHandler.getInstance());

    }

    public static void logUpdatesError(Throwable throwable) {
        logger.log(throwable, "Could not get number of latest updates");
    }

    /**
     * A signed-out or unverified account gets -1, which clears the invite badge; otherwise the
     * repository count goes through updateInviteBadge.
     */
    public final void refreshInviteBadge() {
        AccountRepository repository = RepositoryManager.getInstance().getAccountRepository();
        if (!repository.isLoggedIn() || !repository.isVerified()) {
            updateInviteBadge(-1);
            return;
        }

        Observable<Integer> observable = repository.getInviteBadgeCount();
        Observable booleanObservable = (Observable) this.<Integer>bindToLifecycle().call(observable);
        ((Observable) SchedulerTransformers.applySchedulers().call(booleanObservable))
                .subscribe((Action1<Integer>) this::updateInviteBadge);
    }

    /**
     * Same pattern as observeUpdatesBadge, for the download queue on identifier 6. It runs at
     * setup, on resume, when the drawer opens and on every download start or completion event.
     */
    public final void observeDownloadsBadge() {
        Observable<Integer> downloadsCount = RepositoryManager.getInstance().getMangaRepository().getDownloadsCount();
        Observable booleanObservable = (Observable) this.<Integer>bindToLifecycle().call(downloadsCount);
        ((Observable) SchedulerTransformers.applySchedulers().call(booleanObservable)).subscribe((Action1<Integer>) count -> {
            if (isFinishing()) {
                return;
            }
            if (downloadsBadgeCount != count) {
                drawer.updateBadge(6, badgeText(count));
                downloadsBadgeCount = count;
            }
        }, ErrorHandler.getInstance());
    }

    public static void logDownloadsError(Throwable throwable) {
        logger.log(throwable, "Could not get number of downloading tasks");
    }

    /**
     * Shows the favorites count on identifier 3, with the same finishing guard and change cache.
     */
    public final void observeFavoritesBadge() {
        Observable<Integer> observable = RepositoryManager.getInstance().getMangaRepository().getFavoritesCount();

        Observable observableBinded = (Observable) this.<Integer>bindToLifecycle().call(observable);
        ((Observable) SchedulerTransformers.applySchedulers().call(observableBinded)).subscribe((Action1<Integer>) count -> {
            if (isFinishing()) {
                return;
            }
            if (favoritesBadgeCount != count) {
                drawer.updateBadge(3, badgeText(count));
                favoritesBadgeCount = count;
            }
        }, DrawerRefreshConsumer.getInstance());
    }


    public static void logFavoritesError(Throwable throwable) {
        logger.log(throwable, "Could not get number of newly updated favorites");
    }

    /**
     * Queries the unread announcement count and passes it to NewsBadgeConsumer with this activity;
     * it runs on both drawer open and drawer close.
     */
    public final void observeNewsBadge() {
        Observable<Integer> observable = RepositoryManager.getInstance().getAnnouncementService().getUnreadCount();
        Observable booleanObservable = (Observable) this.<Integer>bindToLifecycle().call(observable);
        ((Observable) SchedulerTransformers.applySchedulers().call(booleanObservable))
                .subscribe(new NewsBadgeConsumer(this), NewsBadgeErrorHandler.getInstance());

    }

    public static void noOp() {
    }

    /**
     * Each completed or started download queries the queue count again instead of adjusting the
     * badge locally.
     */
    @Override
    public final void onTaskCompleted(int type, int id, long refId, int state, String msg) {
        observeDownloadsBadge();

    }

    @Override
    public final void onTaskStarted(int type, int id, long length) {
        observeDownloadsBadge();
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable, checked or not, is thrown
        // unchanged. The declared RuntimeException return type lets callers write throw
        // sneakyThrow(...) so the compiler treats that path as ending.
        throw (T) thrown;
    }
}
