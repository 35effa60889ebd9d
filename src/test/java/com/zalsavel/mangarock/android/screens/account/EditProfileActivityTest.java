/*
 * Robolectric tests for EditProfileActivity that run against the Parse backend reached through the
 * inherited parse field. Each test creates and signs in a fresh user through openSignedInAs,
 * drives the activity's views and methods directly, and then polls the backend with await until
 * the saved user fields or the uploaded file show up.
 */
package com.zalsavel.mangarock.android.screens.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.parse.ParseUser;
import com.zalsavel.mangarock.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;
import standin.StandIns;


@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest extends StandIns.Parse {

    /**
     * Polls up to 100 times, 50 ms apart, so it waits about five seconds, and it idles the main
     * looper on each pass so posted callbacks run. It returns quietly on timeout, so the caller's
     * asserts are what fail.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The profile screen of a new user signed in as name, with the email and name tag filled in. */
    private static EditProfileActivity openSignedInAs(String name) throws Exception {
        // The user is created with a name tag equal to the name and marked as not editable, and is
        // then logged in before the activity is built.
        parse.createUser(name + "@example.com", "secret1", Map.of("nameTag", name, "nameTagEditable", false));
        ParseUser.logIn(name + "@example.com", "secret1");
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        activity.mTxtEmail.setText(name + "@example.com");
        activity.mTxtUsername.setText(name);
        return activity;
    }

    @Test
    public void savesTheDisplayNameAndRefusesAnEmptyOne() throws Exception {
        EditProfileActivity activity = openSignedInAs("editor");
        String id = parse.getUserId("editor@example.com");

        // A display name made only of spaces counts as empty, so saving must set an error on its
        // container.
        activity.mTxtDisplayName.setText("  ");
        activity.saveProfile();
        assertNotNull(activity.mTxtDisplayNameContainer.getError());

        activity.mTxtDisplayName.setText("New Name");
        activity.saveProfile();
        await(() -> "New Name".equals(parse.getUserField(id, "fullName")));
        assertEquals("New Name", parse.getUserField(id, "fullName"));
        // Saving the display name must leave the name tag untouched.
        assertEquals("editor", parse.getUserField(id, "nameTag"));
    }

    /** A tap on the Facebook row's "Link account" text starts the Facebook sign-in, as the rest of the row does. */
    @Test
    public void aTapOnTheLinkAccountTextStartsLinking() throws Exception {
        EditProfileActivity activity = openSignedInAs("linker");
        shadowOf(Looper.getMainLooper()).idle();
        View row = activity.mLinkFacebook;
        View text = row.findViewById(R.id.no_account_button);
        int[] textAt = new int[2];
        int[] rowAt = new int[2];
        text.getLocationInWindow(textAt);
        row.getLocationInWindow(rowAt);
        // dispatchTouchEvent on the row takes row-local coordinates, so the text's window position
        // is taken relative to the row's. For example, text at (300,120) and row at (0,100), with
        // the text 200x40, gives (400,40).
        float x = textAt[0] - rowAt[0] + text.getWidth() / 2f;
        float y = textAt[1] - rowAt[1] + text.getHeight() / 2f;
        // A down at time 0 and an up at time 10 at the same point make a tap.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", login.getComponent().getClassName());
        // the user backs out of the Facebook screen, which ends the link attempt
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Native graphics decode the photo as a device does (and as the start command draws). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPhotoIsCroppedAndUploaded() throws Exception {
        EditProfileActivity activity = openSignedInAs("painter");
        String id = parse.getUserId("painter@example.com");
        activity.mTxtDisplayName.setText("Painter");

        // the gallery hands back a content URI of a 600x400 photo
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        // The photo is JPEG-encoded at quality 90, and its bytes are served for the content URI.
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        // Both permissions are granted up front, so the tap on the image reaches the picker
        // instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.mAccountImage.performClick();
        // The picked URI is returned as the OK result of the activity that the tap started.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();

        CropImageFragmentDialog crop = (CropImageFragmentDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("CropImageFragmentDialog");
        assertNotNull(crop);
        // Decoding the photo into the crop view happens asynchronously, so the test waits for its
        // drawable.
        await(() -> crop.mCropView.getDrawable() != null);
        assertNotNull(crop.mCropView.getDrawable());
        // The done action finishes the crop, which must leave the cropped bytes in avatarBytes.
        crop.mToolbar.getMenu().performIdentifierAction(com.google.android.gms.R.id.action_done, 0);
        assertNotNull(activity.avatarBytes);

        activity.saveProfile();
        await(() -> parse.getUserField(id, "profilePic") != null);
        Map<?, ?> profilePic = (Map<?, ?>) parse.getUserField(id, "profilePic");
        assertNotNull(profilePic);
        String name = (String) profilePic.get("name");
        // The file named in profilePic must hold exactly the cropped bytes.
        assertTrue(Arrays.equals(activity.avatarBytes, parse.getFile(name)));
    }
}
