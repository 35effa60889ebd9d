/*
 * Checks that AccountActivity's Facebook sign-in ends cleanly when the Facebook login screen is
 * cancelled or refuses. In both cases the progress dialog closes and the activity stays open with
 * no Parse user signed in; a refusal also shows its message in a toast. signInWithFacebook taps
 * the button and captures the started intent, which the test answers through receiveResult, and
 * await polls the main looper until the outcome shows.
 */
package com.zalsavel.mangarock.android.screens.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import zalsavel.R;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest extends StandIns.Parse {

    /** Taps the Facebook button and returns the Facebook login screen it opened. */
    private static Intent signInWithFacebook(AccountActivity activity) {
        activity.findViewById(R.id.btn_login_facebook).performClick();
        // The dialog must be showing right after the tap; that makes the later "not showing"
        // assertions prove that the result handler closed it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // getNextStartedActivityForResult removes the recorded start, so each call returns only
        // the intent of the latest tap.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The loop allows up to 100 rounds of 50 ms, about 5 seconds, and returns quietly on
        // timeout, leaving the following assertions to report the failure.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The result the Facebook login screen hands back when it refuses the login (its LoginClient.Result). */
    private static Parcelable refusal(String message) throws ReflectiveOperationException {
        // The class's CREATOR reads this parcel back, so the writes must follow the order and
        // types it reads. The test relies on two of the values: "ERROR", and the message, which
        // must surface in the toast.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("ERROR");
        parcel.writeParcelable(null, 0);
        parcel.writeString(message);
        parcel.writeString(null);
        parcel.writeParcelable(null, 0);
        parcel.writeInt(-1);
        // Rewinding is required; otherwise createFromParcel would start reading at the end of the
        // written data.
        parcel.setDataPosition(0);
        // Reflection loads the class by name and reads its static CREATOR field to build the
        // result object.
        return (Parcelable) ((Parcelable.Creator<?>) Class.forName("com.facebook.login.LoginClient$Result")
                .getField("CREATOR").get(null)).createFromParcel(parcel);
    }

    @Test
    public void facebookCancelAndRefusalEndTheSignInProgress() throws Exception {
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();

        Intent facebook = signInWithFacebook(activity);
        // A cancel carries no data; the assertions below expect the dialog to close without any
        // toast.
        shadowOf(activity).receiveResult(facebook, Activity.RESULT_CANCELED, null);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getLatestToast());

        facebook = signInWithFacebook(activity);
        // The refusal is attached under the extra key from which the Facebook result is read, so
        // its message must reach the toast.
        shadowOf(activity).receiveResult(facebook, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", refusal("Permissions declined")));
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Permissions declined"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        // No current user means the refusal left Parse signed out.
        assertNull(ParseUser.getCurrentUser());
    }
}
