/*
 * Checks LoginEmailActivity's email sign-in against the Parse user store. A correct login finishes
 * with RESULT_OK, signs the user in and adds this device to the user's androidDeviceID list. Empty
 * fields, a wrong password and a user already holding five devices are each refused without
 * finishing. signIn sets an Android id, opens the screen, fills the fields and taps sign in, and
 * await polls the main looper until the expected outcome.
 */
package com.zalsavel.mangarock.android.screens.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import standin.StandIns;


@RunWith(RobolectricTestRunner.class)
public class LoginEmailActivityTest extends StandIns.Parse {

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The loop allows up to 200 rounds of 50 ms, about 10 seconds. The extra idle after it
        // runs whatever the last round posted, before the assertions read the UI.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LoginEmailActivity signIn(String email, String password) {
        // a device has an Android id (without one the app asks Play services for an advertising id)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f1c2d3e4a5b6c7d");
        LoginEmailActivity activity = Robolectric.buildActivity(LoginEmailActivity.class).setup().get();
        activity.mEmail.setText(email);
        activity.mPassword.setText(password);
        activity.onSignInClicked(null);
        return activity;
    }

    @Test
    public void signsInWithEmailAndRegistersTheDevice() throws Exception {
        parse.createUser("reader@example.com", "secret1");
        String id = parse.getUserId("reader@example.com");

        // The email is typed with a capital R while the account was created in lower case, and the
        // sign-in still succeeds.
        LoginEmailActivity activity = signIn("Reader@example.com", "secret1");
        await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, ParseUser.getCurrentUser().getObjectId());
        // Exactly one id in the list means this device was added once to a user that had none.
        assertEquals(1, ((java.util.List<?>) parse.getUserField(id, "androidDeviceID")).size());
    }

    @Test
    public void refusesEmptyFieldsWrongPasswordAndAFullDeviceList() throws Exception {
        parse.createUser("full@example.com", "secret1",
                Map.of("androidDeviceID", Arrays.asList("d1", "d2", "d3", "d4", "d5")));
        parse.createUser("other@example.com", "secret1");
        // The request count is recorded first, so the empty-field check can show that no request
        // reached Parse.
        int requests = parse.getRequests().size();

        LoginEmailActivity empty = signIn("", "");
        assertNotNull(empty.mEmailLayout.getError());
        assertNotNull(empty.mPasswordLayout.getError());
        // An unchanged count means the empty fields were rejected locally before any server call.
        assertEquals(requests, parse.getRequests().size());

        LoginEmailActivity wrong = signIn("other@example.com", "wrong12");
        // Only the presence of a toast is checked for the wrong password, not its wording.
        await(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());
        assertNull(ParseUser.getCurrentUser());

        LoginEmailActivity full = signIn("full@example.com", "secret1");
        // The wait is for an AlertDialog specifically, since a dialog of another type may be the
        // latest one while the sign-in is still running.
        await(() -> android.support.v7.app.AlertDialog.class.isInstance(
                org.robolectric.shadows.ShadowDialog.getLatestDialog()));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertFalse(full.isFinishing());
        // The list still holds five ids, so the refused sign-in did not register this device.
        assertEquals(5, ((java.util.List<?>) parse.getUserField(parse.getUserId("full@example.com"), "androidDeviceID")).size());
    }
}
