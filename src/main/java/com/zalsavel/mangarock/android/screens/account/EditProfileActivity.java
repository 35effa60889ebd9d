/*
 * Lets a logged-in user edit the account's email, username, display name, invitation code and
 * avatar, then saves them through the account repository. onCreate binds the views, wires the
 * click, focus and text listeners, and fills the fields. On a first edit the fields are prefilled
 * from the email address or from cached Facebook or Twitter preferences; otherwise they come from
 * the repository, and the avatar comes from an observable. An avatar loaded by URL through Glide
 * is also re-encoded as JPEG bytes in avatarBytes, which survives recreation through saved
 * instance state. Saving validates the three text fields, may ask for confirmation in a dialog,
 * and then uploads everything through an observable bound to the activity lifecycle.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import com.zalsavel.mangarock.android.titan.R;
import com.zalsavel.mangarock.android.views.BezelImageView;
import com.zalsavel.mangarock.android.views.LinkedAccountView;
import com.zalsavel.mangarock.android.views.MREditText;
import com.parse.ParseFacebookUtils;
import com.parse.ParseTwitterUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

import zalsavel.AccountImageCallback;
import android.support.v7.app.AlertDialog;
import rx.observables.BlockingObservable;
import zalsavel.CropResultListener;
import zalsavel.EditProfileAvatarClickListener;
import zalsavel.EditProfileCancelListener;
import zalsavel.EditProfileDeleteAccountListener;
import zalsavel.EditProfileLoadCallback;
import zalsavel.EditProfileRefreshHandler;
import zalsavel.EmailFocusDialogListener;
import zalsavel.FacebookLinkClickListener;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.request.target.Target;
import zalsavel.ImageUtils;
import zalsavel.InvitationCodeRewardHandler;
import zalsavel.TagLogger;
import rx.Observable;
import com.bumptech.glide.request.RequestListener;
import zalsavel.SaveConfirmDialogListener;
import zalsavel.SaveFailureHandler;
import zalsavel.SaveRetryDialogListener;
import zalsavel.SchedulerTransformers;
import zalsavel.TwitterLinkClickListener;
import zalsavel.UsernameFocusDialogListener;
import zalsavel.UsernameFocusListener;
import zalsavel.UsernameSelectionListener;
import com.zalsavel.mangarock.android.app.App;

public class EditProfileActivity extends BaseActivity {

    public static final TagLogger LOG = TagLogger.builder().tag("EDITPROFILE").build();

    /**
     * Serves as both the permission request code and the activity-result code for the avatar
     * picker, so onRequestPermissionsResult and onActivityResult both match against it.
     */
    public static final int REQUEST_CODE_PICK_AVATAR = 100;

    //<editor-fold desc="Instance state">
    private static final String STATE_AVATAR_BYTES = "avatar";
    /**
     * Bundle keys that onSaveInstanceState writes and that onCreate and onRestoreInstanceState
     * read back.
     */
    private static final String STATE_FIRST_TIME_EDIT = "firstTimeEdit";
    //</editor-fold>

    //<editor-fold des="Views">
    @Bind(R.id.announce_text_top)
    TextView mAnnounceTextTop;
    @Bind(R.id.image_account)
    public BezelImageView mAccountImage;
    @Bind(R.id.linked_facebook)
    LinkedAccountView mLinkFacebook;
    @Bind(R.id.linked_twitter)
    LinkedAccountView mLinkTwitter;
    @Bind(R.id.email_container)
    TextInputLayout mTxtEmailContainer;
    @Bind(R.id.email)
    public EditText mTxtEmail;
    @Bind(R.id.txt_username_container)
    TextInputLayout mTxtUsernameContainer;
    @Bind(R.id.txt_username)
    public MREditText mTxtUsername;
    @Bind(R.id.txt_display_name_container)
    TextInputLayout mTxtDisplayNameContainer;
    @Bind(R.id.txt_display_name)
    MREditText mTxtDisplayName;
    @Bind(R.id.invitation_code_container)
    View mInvitationCodeContainer;
    @Bind(R.id.txt_invitation_code_container)
    TextInputLayout mTxtInvitationCodeContainer;
    @Bind(R.id.txt_invitation_code)
    EditText mTxtInvitationCode;
    //</editor-fold>

    public byte[] avatarBytes;
    /**
     * firstTimeEdit is set only by prefillFromAccount, and it is saved with the instance state so
     * a recreated screen still knows this was a first edit. avatarBytes stays null until an avatar
     * is captured. While it is null, the link and prefill methods may fetch a social avatar; once
     * it is set, they leave it alone.
     */
    public boolean firstTimeEdit = false;


    /**
     * Creates an intent for this screen that asks the user to save the
     * profile before leaving.
     */
    public static Intent createForceSaveIntent(BaseDrawerActivity sharedElement,
                                               boolean openSubscription) {
        // The only extra placed in the intent is forceSave. onBackPressed checks it to show the
        // save prompt instead of leaving.
        Intent intent = new Intent(sharedElement, EditProfileActivity.class);
        intent.putExtra("forceSave", true);
        return intent;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is skipped when there is no avatar, so getByteArray returns null on restore,
        // which matches the no-avatar state.
        if (avatarBytes != null) {
            outState.putByteArray(STATE_AVATAR_BYTES, avatarBytes);
        }
        outState.putBoolean(STATE_FIRST_TIME_EDIT, firstTimeEdit);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate. avatarBytes is also read in onCreate, so populateFields already
        // sees it there.
        avatarBytes = savedInstanceState.getByteArray(STATE_AVATAR_BYTES);
        firstTimeEdit = savedInstanceState.getBoolean(STATE_FIRST_TIME_EDIT);
    }

    // <editor-fold desc="Lifecycle">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // The avatar is read here, before populateFields runs, so a restored avatar stops the
        // Facebook or Twitter avatar from being fetched again.
        if (savedInstanceState != null) {
            avatarBytes = savedInstanceState.getByteArray(STATE_AVATAR_BYTES);
        }
        final AccountRepository accountRepository =
                RepositoryManager.getInstance().getAccountRepository();
        // The activity closes before binding any views when the user is not logged in, or when an
        // email account is past its first edit. populateFields repeats this same check.
        if (!accountRepository.isLoggedIn() || (accountRepository.isEmailAccount() &&
                !accountRepository.isFirstEdit())) {
            finish();
            return;
        }
        // Views must be bound before populateFields or the listener setup touch any field.
        ButterKnife.bind(this);
        populateFields();
        mLinkFacebook.setOnClickListener(FacebookLinkClickListener.create(this, accountRepository));
        mLinkTwitter.setOnClickListener(TwitterLinkClickListener.create(this, accountRepository));
        mAccountImage.setOnClickListener(EditProfileAvatarClickListener.create(this));
        mTxtUsername.setOnFocusChangeListener(UsernameFocusListener.create(this));
        mTxtUsername.setSelectionChangedListener(new UsernameSelectionListener(this));
        mTxtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher reacts only while the username field has focus, so programmatic
                // setText calls from fillFields pass through untouched.
                if (!mTxtUsername.isFocused()) return;
                final String username = mTxtUsername.getText().toString();
                // This keeps a leading @. Typing 'kai' into an empty field becomes '@kai', with
                // the cursor moved to the end. The setText re-enters afterTextChanged, which then
                // stops because the text now starts with @.
                if (!username.startsWith("@")) {
                    mTxtUsername.setText("@" + username);
                    mTxtUsername.setSelection(mTxtUsername.length());
                }
            }
        });
        getSupportActionBar().setHomeButtonEnabled(true);
        // fill the fields
        populateFields();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Authentication is checked on every resume, so a session lost while the screen was in the
        // background closes it.
        AccountRepository aso = RepositoryManager.getInstance().getAccountRepository();
        if (!aso.isAuthenticated()) {
            finish();
        }
    }

    // </editor-fold>

    @Override
    public void onBackPressed() {
        // With forceSave set, Back opens a dialog instead of leaving. OK runs the cancel listener,
        // Delete runs the delete-account listener, and Cancel only dismisses. Without the flag,
        // Back behaves normally.
        if (getIntent().getBooleanExtra("forceSave", false)) {
            new AlertDialog.Builder(
                    this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setTitle(R.string.common_need_save_title)
                    .setMessage(R.string.common_need_save_desc)
                    .setCancelable(true)
                    .setPositiveButton(R.string.common_okay,
                            EditProfileCancelListener.create(this))
                    .setNegativeButton(R.string.common_cancel, null)
                    .setNeutralButton(R.string.common_delete,
                            EditProfileDeleteAccountListener.create(this))
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Calls the superclass back handling directly, which skips the forceSave dialog in
     * onBackPressed, and then finishes with any shared-element return transition.
     */
    public final void backPressedAndFinish() {
        super.onBackPressed();
        supportFinishAfterTransition();
    }

    // <editor-fold desc="Menu Handling">
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.edit_profile, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        // Save starts validation and upload. The superclass result is returned in every case, so
        // other items such as home are still handled there.
        switch (id) {
            case R.id.action_save:
                saveProfile();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    // </editor-fold>

    // <editor-fold desc="Auto-populate">
    private void populateFields() {
        final AccountRepository accountRepository =
                RepositoryManager.getInstance().getAccountRepository();
        if (!accountRepository.isLoggedIn() || (accountRepository.isEmailAccount() &&
                !accountRepository.isFirstEdit())) {
            finish();
            return;
        }
        // Disabling email and moving focus here is not final: fillFields runs later in this method
        // and sets the email's enabled state again from isEmailEditable.
        if (accountRepository.isEmailAccount()) {
            mTxtEmail.setEnabled(false);
            mTxtUsername.requestFocus();
        }
        // When the username can no longer be changed, the field is locked and focus moves on to
        // the display name.
        if (!accountRepository.isUsernameEditable()) {
            mTxtUsername.setEnabled(false);
            mTxtDisplayName.requestFocus();
        }
        // handle invitation code
        if (!accountRepository.hasInvitationCode()) {
            mInvitationCodeContainer.setVisibility(View.GONE);
        } else {
            mTxtInvitationCode.setText(accountRepository.getInvitationCode());
        }
        // A first edit prefills from the login source and shows the announcement text. Otherwise
        // the stored email, username and display name are shown, and the stored avatar is loaded
        // through AccountImageCallback.
        if (accountRepository.isFirstEdit()) {
            prefillFromAccount();
            mAnnounceTextTop.setVisibility(View.VISIBLE);
        } else {
            fillFields(accountRepository.getEmail(),
                    accountRepository.getUsername(),
                    accountRepository.getDisplayName());
            Observable observable = accountRepository.loadAvatar();
            // Ties the subscription to the activity lifecycle, then applies the SchedulerTransformers runner
            // before subscribing.
            observable = (Observable) bindToLifecycle().call(observable);
            observable = (Observable) SchedulerTransformers.applySchedulers().call(observable);
            observable.subscribe(new AccountImageCallback(this));
        }
        // Both link rows are updated in either branch. Each may start loading a social avatar when
        // the server has none and nothing is held locally.
        updateFacebookLink(accountRepository);
        updateTwitterLink(accountRepository);
    }

    /**
     * Update and refresh Twitter link if needed.
     */
    public void updateTwitterLink(AccountRepository accountRepository) {
        if (accountRepository.isTwitterLinked()) {
            mLinkTwitter.setHasLinkedAccount(true);
            // The linked row shows the stored Twitter name. The refresh below passes the current
            // screen name from ParseTwitterUtils.
            mLinkTwitter.setAccountName(accountRepository.getTwitterName());
            // refresh?
            if (accountRepository.shouldRefresh("last-request-twitter")) {
                accountRepository
                        .syncTwitterInfo(ParseTwitterUtils.getTwitter().getScreenName());
            }
            // handle loading if needed
            if (!accountRepository.hasServerAvatar() && avatarBytes == null) {
                // The cached avatar URL is used only when the server has no avatar and avatarBytes
                // is empty, so a picked or restored image is not replaced here.
                SharedPreferences sp = App.getInstance().component.getPreferences();
                String twitterAvatar = sp.getString("twitter-avatar", null);
                if (twitterAvatar != null) {
                    loadAvatar(twitterAvatar);
                }
            }
        }
    }

    /**
     * Update and refresh Facebook link if needed.
     */
    public void updateFacebookLink(AccountRepository accountRepository) {
        if (accountRepository.isFacebookLinked()) {
            mLinkFacebook.setHasLinkedAccount(true);
            // The linked row shows the stored Facebook name. Refresh timing is tracked per service
            // under its own preference key.
            mLinkFacebook.setAccountName(accountRepository.getFacebookName());
            // refresh?
            if (accountRepository.shouldRefresh("last-request-facebook")) {
                accountRepository.syncFacebookInfo();
            }
            // handle loading if needed
            if (!accountRepository.hasServerAvatar() && avatarBytes == null) {
                // The same rule as for Twitter applies: the cached Facebook avatar is loaded only
                // when there is neither a server avatar nor local bytes.
                SharedPreferences sp = App.getInstance().component.getPreferences();
                String facebookAvatar = sp.getString("facebook-avatar", null);
                if (facebookAvatar != null) {
                    loadAvatar(facebookAvatar);
                }
            }
        }
    }

    private void prefillFromAccount() {
        // Sets firstTimeEdit, then picks one prefill source in priority order: email account
        // first, then Facebook, then Twitter. If none applies, no prefill happens.
        firstTimeEdit = true;
        final AccountRepository accountRepository =
                RepositoryManager.getInstance().getAccountRepository();
        if (accountRepository.isEmailAccount()) {
            prefillFromEmail();
        } else if (accountRepository.isFacebookLinked()) {
            prefillFromFacebook();
        } else if (accountRepository.isTwitterLinked()) {
            prefillFromTwitter();
        }
    }

    private void prefillFromFacebook() {
        SharedPreferences sp = App.getInstance().component.getPreferences();
        String email = sp.getString("facebook-email", null);
        String name = sp.getString("facebook-username", null);
        // When the cached Facebook email is null, empty or the undefined marker, the repository's
        // user id becomes the username. Otherwise the text before the first @ is used; for
        // example, a local part 'jo.ann' yields '@jo.ann' once fillFields adds the prefix.
        if (email == null || "".equals(email)
                || email.equals("#email_undefined")) {
            // block until the login observable emits exactly one value
            final BlockingObservable awaiter = BlockingObservable.from(RepositoryManager.getInstance()
                    .getAccountRepository().getUserId());
            email = (String) awaiter.first();
        } else {
            email = email.substring(0, email.indexOf('@'));
        }
        // The email stays blank for Facebook logins. The derived name goes to the username field
        // and the cached Facebook username to the display name.
        fillFields("", email, name);
        // An avatar restored from saved state takes priority over the Facebook picture.
        if (avatarBytes == null) {
            loadFacebookAvatar();
        }
    }

    /**
     * Load Facebook avatar if available, or update link and load.
     */
    public void loadFacebookAvatar() {
        SharedPreferences sp = App.getInstance().component.getPreferences();
        final String facebookAvatar = sp.getString("facebook-avatar", null);
        // A missing URL, or one containing the undefined-id marker, triggers a Facebook sync whose
        // result is handled by EditProfileLoadCallback. Otherwise the cached URL is loaded
        // directly.
        if (facebookAvatar == null || facebookAvatar.contains("#id_undefined")) {
            Observable observable = RepositoryManager.getInstance().getAccountRepository()
                                                      .syncFacebookInfo();
            observable = (Observable) bindToLifecycle().call(observable);
            observable = (Observable) SchedulerTransformers.applySchedulers().call(observable);
            observable.subscribe(new EditProfileLoadCallback(this));
        } else {
            loadAvatar(facebookAvatar);
        }
    }

    private void prefillFromTwitter() {
        SharedPreferences sp = App.getInstance().component.getPreferences();
        String name = sp.getString("twitter-name", null);
        // Twitter supplies no email here, so the email field is left blank. The cached Twitter
        // username becomes the username, and twitter-name becomes the display name.
        fillFields("", sp.getString("twitter-username", null), name);
        if (avatarBytes == null) {
            loadTwitterAvatar();
        }
    }

    /**
     * Load Twitter avatar if available, or update link and load.
     */
    public void loadTwitterAvatar() {
        SharedPreferences sp = App.getInstance().component.getPreferences();
        final String twitterAvatar = sp.getString("twitter-avatar", null);
        // With no cached avatar URL, Twitter info is synced for the current screen name and
        // handled by EditProfileRefreshHandler. Otherwise the cached URL is loaded.
        if (twitterAvatar == null) {
            Observable observable = RepositoryManager.getInstance().getAccountRepository()
                    .syncTwitterInfo(ParseTwitterUtils.getTwitter().getScreenName());
            observable = (Observable) bindToLifecycle().call(observable);
            observable = (Observable) SchedulerTransformers.applySchedulers().call(observable);
            observable.subscribe(new EditProfileRefreshHandler(this));
        } else {
            loadAvatar(twitterAvatar);
        }
    }

    private void prefillFromEmail() {
        final String email = RepositoryManager.getInstance().getAccountRepository().getEmail();
        // The username comes from the email's local part, with every dot and plus replaced by an
        // underscore. For example, 'jo.ann+x' becomes 'jo_ann_x', then '@jo_ann_x' after
        // fillFields. This result passes validateUsername.
        fillFields(email, email.substring(0, email.indexOf('@')).replaceAll("\\.|\\+", "_"), "");
    }

    private void fillFields(String email, String name, String displayName) {
        // The email's enabled state is set from isEmailEditable on every call, which overrides
        // whatever populateFields set earlier.
        mTxtEmail.setEnabled(RepositoryManager.getInstance()
                .getAccountRepository().isEmailEditable());
        mTxtEmail.setText(email);
        // Adds a leading @ to a non-empty name that lacks one: 'kai' becomes '@kai', '@kai' is
        // kept as is, and null or empty passes through unchanged.
        name = name != null && !"".equals(name) && name.charAt(0) != '@' ? "@" + name : name;
        mTxtUsername.setText(name);
        mTxtDisplayName.setText(displayName);
    }

    private void loadAvatar(String url) {
        // Glide shows the question-mark placeholder and then the loaded image in mAccountImage.
        // The listener additionally captures the image as bytes for upload.
        DrawableRequestBuilder request = (DrawableRequestBuilder) Glide.with(this)
                .from(String.class)
                .load(url);
        request.placeholder(R.drawable.question_mark)
                .listener(new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model,
                                                   Target target, boolean isFromMemoryCache,
                                                   boolean isFirstResource) {
                        // The drawable is drawn onto a bitmap of its intrinsic size, then
                        // ImageUtils scales and crops it with the size argument 256. The result is
                        // JPEG-encoded at quality 100 into avatarBytes.
                        Drawable drawable = (GlideDrawable) resource;
                        Bitmap bitmap = Bitmap.createBitmap(
                                drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        drawable.draw(canvas);
                        bitmap = ImageUtils.scaleAndCropBitmap(bitmap, 256);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        avatarBytes = baos.toByteArray();
                        // Returning false lets Glide still set the resource into mAccountImage
                        // itself.
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, Object model, Target target,
                                                boolean isFirstResource) {
                        // Returning false keeps Glide's normal failure handling, and avatarBytes
                        // keeps its previous value.
                        return false;
                    }

                })
                .into(mAccountImage);
    }
    // </editor-fold>

    // <editor-fold desc="Listener">
    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PICK_AVATAR:
                // The chooser opens only when the first result is granted, and it reuses the same
                // request code so its result reaches onActivityResult. A denial, or an empty
                // result array, shows a toast instead.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = ImageUtils.createImageChooser(this,
                            getString(R.string.select_profile_picture), false);
                    startActivityForResult(intent, REQUEST_CODE_PICK_AVATAR);
                } else {
                    // permission denied
                    LOG.info("notify user when no camera permission");
                    Toast.makeText(this, "Permission failed", Toast.LENGTH_LONG)
                            .show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOG.debug("onActivityResult: %s", requestCode);
        if (requestCode == REQUEST_CODE_PICK_AVATAR) {
            if (resultCode == RESULT_OK) {
                // The result is treated as a camera result by default. Only an intent carrying a
                // data URI with an action other than ACTION_IMAGE_CAPTURE counts as a picked file.
                boolean isCamera = true;
                if (data != null && data.getData() != null) {
                    final String action = data.getAction();
                    isCamera = action != null
                            && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                }
                final Uri uri;
                // A camera result is read back from pickImageResult.jpeg in the external cache
                // directory. When that directory is unavailable, uri stays null and the method
                // logs and returns.
                if (isCamera || data.getData() == null) {
                    File externalCacheDir = getExternalCacheDir();
                    final File file;
                    if (externalCacheDir != null) {
                        file = new File(externalCacheDir.getPath(), "pickImageResult.jpeg");
                    } else {
                        file = null;
                    }
                    uri = file != null ? Uri.fromFile(file) : null;
                } else {
                    uri = data.getData();
                }
                if (uri == null) {
                    LOG.warn("onAvatarSelected", "Cannot get the image URI");
                    return;
                }
                // The chosen image is opened in the crop dialog, and CropResultListener receives
                // what it produces.
                final CropImageFragmentDialog dialog = CropImageFragmentDialog.newInstance(uri);
                dialog.listener = new CropResultListener(this);
                dialog.show(getSupportFragmentManager(), "CropImageFragmentDialog");
            }
        } else if (requestCode == 2) {
            // Results with request code 2 are passed on to ParseFacebookUtils.
            ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
        }
    }


    // </editor-fold>

    /**
     * Validates the entered fields and saves the profile.
     */
    public void saveProfile() {
        final AccountRepository accountRepository =
                RepositoryManager.getInstance().getAccountRepository();
        String email = mTxtEmail.getText().toString().trim();
        String username = mTxtUsername.getText().toString().trim();
        // Strips one leading @, so '@kai' is validated and sent as 'kai'.
        if (username != null && !"".equals(username) && username.charAt(0) == '@') {
            username = username.substring(1);
        }
        final String displayName = mTxtDisplayName.getText().toString().trim();
        final String invitationCode;
        if (accountRepository.hasInvitationCode()) {
            invitationCode = mTxtInvitationCode.getText().toString().trim();
        } else invitationCode = "";
        // Takes a snapshot of the field's current reference, so the dialogs and the upload all
        // receive the avatar as it was when save was pressed.
        final byte[] avatarBytes = this.avatarBytes;
        // email must be valid
        boolean isValidEmail = validateEmail(email);
        // username must be valid
        boolean isValidUsername = validateUsername(username);
        // display name must be non-empty
        boolean isValidDisplayName = validateDisplayName(displayName);
        // if all fields passed then save
        if (!isValidEmail || !isValidUsername || !isValidDisplayName) {
            // Focus goes to the first failing field in form order. All three validators have
            // already run, so each field already shows its own error.
            if (!isValidEmail) {
                mTxtEmail.requestFocus();
            } else if (!isValidUsername) {
                mTxtUsername.requestFocus();
            } else {
                mTxtDisplayName.requestFocus();
            }
            return;
        }
        if (!accountRepository.isEmailAccount() &&
                email != null && !"".equals(email) && !validateEmail(email)) return;
        // An empty email passes validation only when the account has no stored email. In that case
        // a dialog asks whether to continue without one.
        if (email == null || "".equals(email)) {
            showConfirmDialog(email, username, displayName, invitationCode, avatarBytes);
        } else {
            // While the username is still editable, a dialog confirms it before upload. Otherwise
            // the upload starts at once.
            if(accountRepository.isUsernameEditable()) {
                // ask to confirm the username first
                showConfirmUsername(email, username, displayName, invitationCode, avatarBytes);
            } else {
                uploadProfile(email, username, displayName, invitationCode, avatarBytes);
                // hide keyboard after save
                if (mTxtEmail.isFocused()) {
                    hideKeyboard(mTxtEmail);
                } else if (mTxtUsername.isFocused()) {
                    hideKeyboard(mTxtUsername);
                } else if (mTxtDisplayName.isFocused()) {
                    hideKeyboard(mTxtDisplayName);
                } else if (mTxtInvitationCode.isFocused()) {
                    hideKeyboard(mTxtInvitationCode);
                }
            }
        }
    }

    private void showConfirmDialog(final String email,
                                   final String username,
                                   final String displayName,
                                   final String invitationCode,
                                   final byte[] avatarBytes) {
        // Continue hands the unchanged values to SaveConfirmDialogListener, and Edit goes to
        // EmailFocusDialogListener.
        new AlertDialog.Builder(
                this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(com.zalsavel.mangarock.android.titan.R.string.edit_profile_no_email_title)
                .setMessage(R.string.edit_profile_no_email_desc)
                .setCancelable(true)
                .setPositiveButton(R.string.common_continue,
                        SaveConfirmDialogListener.create(this, email, username, displayName,
                                invitationCode, avatarBytes))
                .setNegativeButton(R.string.common_edit, EmailFocusDialogListener.create(this))
                .show();
    }

    public void showConfirmUsername(final String email,
                                    final String username,
                                    final String displayName,
                                    final String invitationCode,
                                    final byte[] avatarBytes) {
        // The message shows the username without its @, because saveProfile stripped it before
        // calling this method.
        final String message = getString(
                com.zalsavel.mangarock.android.titan.R.string.edit_profile_confirm_username_desc, username);
        new AlertDialog.Builder(
                this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(com.zalsavel.mangarock.android.titan.R.string.edit_profile_confirm_username_title)
                .setMessage(message)
                .setPositiveButton(R.string.common_continue,
                        SaveRetryDialogListener.create(this, email, username, displayName,
                                invitationCode, avatarBytes))
                .setNegativeButton(R.string.common_edit, UsernameFocusDialogListener.create(this))
                .show();
    }

    public void uploadProfile(final String email,
                              final String username,
                              final String displayName,
                              final String invitationCode,
                              final byte[] avatarBytes) {
        // Progress is shown before the request is built. The handlers given to subscribe take over
        // once it completes.
        showProgress(0, R.string.common_please_wait, false);
        final AccountRepository accountRepository = RepositoryManager.getInstance()
                .getAccountRepository();
        Observable observable = accountRepository
                .updateProfile(email, username, displayName, invitationCode, avatarBytes);
        observable = (Observable) bindToLifecycle().call(observable);
        observable = (Observable) SchedulerTransformers.applySchedulers().call(observable);
        // Success goes to InvitationCodeRewardHandler along with the entered code. Errors go to
        // SaveFailureHandler, which is given all of the submitted values.
        observable.subscribe(
                new InvitationCodeRewardHandler(this, invitationCode, accountRepository),
                new SaveFailureHandler(this,
                                        email, username, displayName, invitationCode, avatarBytes));
    }

    private boolean validateEmail(final String email) {
        final AccountRepository accountRepository =
                RepositoryManager.getInstance().getAccountRepository();
        final String accountEmail = accountRepository.getEmail();
        // Clearing any earlier error first means a field that is now valid drops its old message.
        mTxtEmailContainer.setErrorEnabled(false);
        mTxtEmailContainer.setError(null);
        // When the account has no stored email, an empty field is accepted and a non-empty one
        // must match the pattern. When the account has an email, the field may not be empty.
        if (accountEmail == null || "".equals(accountEmail)) {
            if (email == null || "".equals(email)) return true;
            // The pattern requires a local part of letters, digits, _, - or +, optionally in
            // dot-separated pieces, then an @, a domain label, and a final dot part of at least
            // two letters. A value ending in '.c' therefore fails.
            final boolean isValid = email.matches(
                    "^[_A-Za-z0-9-+]+(?:\\.[a-zA-Z0-9+_-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
            if (!isValid) {
                mTxtEmailContainer.setError(getString(R.string.common_invalid_email));
                mTxtEmailContainer.setErrorEnabled(true);
            }
            return isValid;
        }
        if (email == null || "".equals(email)) {
            mTxtEmailContainer.setError(getString(R.string.edit_profile_error_no_email));
            mTxtEmailContainer.setErrorEnabled(true);
            return false;
        }
        final boolean isValid = email.matches(
                "^[_A-Za-z0-9-+]+(?:\\.[a-zA-Z0-9+_-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        if (!isValid) {
            mTxtEmailContainer.setError(getString(R.string.common_invalid_email));
            mTxtEmailContainer.setErrorEnabled(true);
        }
        return isValid;
    }

    private boolean validateUsername(final String username) {
        // At least one ASCII letter, digit or underscore is required, and nothing else is allowed:
        // 'jo_ann' passes, while 'jo.ann' and 'jo ann' fail.
        boolean valid = username != null && !"".equals(username)
                && username.matches("^[_A-Za-z0-9_]+$");
        mTxtUsernameContainer.setErrorEnabled(!valid);
        if (!valid) {
            mTxtUsernameContainer.setError(getString(R.string.edit_profile_error_username));
        } else {
            mTxtUsernameContainer.setError(null);
        }
        return valid;
    }

    private boolean validateDisplayName(final String displayName) {
        // Any non-empty text passes. saveProfile trims the input first, so a name made only of
        // spaces fails.
        boolean valid = displayName != null && !"".equals(displayName);
        mTxtDisplayNameContainer.setErrorEnabled(!valid);
        if (!valid) {
            mTxtDisplayNameContainer
                    .setError(getString(R.string.edit_profile_no_display_name));
        } else {
            mTxtDisplayNameContainer.setError(null);
        }
        return valid;
    }

}
