/*
 * Tests the card payment screen. A card number that fails the form's check puts an error on the
 * number field and nothing is sent, so no dialog appears. A second submit right after the first
 * gets a wait toast, while the first submit goes to the `api` server, receives no token and ends
 * in an AlertDialog. fillCard fills the CardForm's children at positions 0, 1, 2 and 4 and leaves
 * child 3 untouched.
 */
package com.zalsavel.mangarock.android.screens.stripe_credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.braintreepayments.cardform.view.CardForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import zalsavel.R;

@RunWith(RobolectricTestRunner.class)
public class StripeCreditActivityTest extends StandIns.Api {

    /**
     * The casts assume those CardForm children are EditTexts at exactly these positions. A
     * different child order would throw a ClassCastException or fill the wrong field.
     */
    private static StripeCreditActivity fillCard(String cardNumber) {
        StripeCreditActivity activity = Robolectric.buildActivity(StripeCreditActivity.class).setup().get();
        CardForm form = (CardForm) activity.findViewById(R.id.card_form);
        ((EditText) form.getChildAt(0)).setText(cardNumber);
        ((EditText) form.getChildAt(1)).setText("12/40");
        ((EditText) form.getChildAt(2)).setText("123");
        ((EditText) form.getChildAt(4)).setText("payer@example.com");
        return activity;
    }

    @Test
    public void aCardWithAWrongNumberIsNotSent() {
        // This number differs only in its last digit from the one the next test submits, and that
        // difference is enough to fail the form's check.
        StripeCreditActivity activity = fillCard("4242424242424241");
        EditText number = (EditText) ((CardForm) activity.findViewById(R.id.card_form)).getChildAt(0);

        activity.findViewById(R.id.btn_submit_card).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(number.getError());
        // No dialog at all means the submit stopped at validation and never reached the network.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aSecondSubmitWithinTenSecondsIsAskedToWait() throws InterruptedException {
        // Stripe's API is pointed at the local stand-in, which gives no token
        com.stripe.Stripe.overrideApiBase(api.getBaseUrl());
        StripeCreditActivity activity = fillCard("4242424242424242");

        activity.findViewById(R.id.btn_submit_card).performClick();
        // The second click comes immediately, well inside the window in which the screen asks the
        // user to wait.
        activity.findViewById(R.id.btn_submit_card).performClick();

        assertEquals("Please wait a few seconds before trying again", ShadowToast.getTextOfLatestToast());

        // the first submit ends without a token: its error is shown and nothing is paid
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}
