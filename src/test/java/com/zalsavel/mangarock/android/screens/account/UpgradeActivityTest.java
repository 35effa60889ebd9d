/*
 * Checks UpgradeActivity for a signed-in Parse user. A premium account sees a premium notice and a
 * disabled Upgrade button. For other accounts, the Upgrade button starts PayPal's PaymentActivity,
 * and a cancelled or failed payment leaves androidPremium unset. The purchase check stamped under
 * throttle-verify_purchases is not repeated on a quick reopen. find walks the view tree for a view
 * of a given type whose text starts with a prefix, and open creates the screen and idles the main
 * looper for about a second.
 */
package com.zalsavel.mangarock.android.screens.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.parse.ParseUser;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import com.zalsavel.mangarock.android.app.App;
import standin.StandIns;


// PayPal SDK (PayPalConfiguration) loads card.io classes built without stack map frames: instrumenting
// them lets the JVM verifier accept them.
@Config(instrumentedPackages = "io.card.payment")
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest extends StandIns.Parse {

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Matching is by prefix, not by the whole text. The cast to TextView holds because this
        // file only passes TextView or Button, and Button extends TextView.
        if (type.isInstance(view) && ((TextView) view).getText().toString().startsWith(text)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static UpgradeActivity open() throws InterruptedException {
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        // Unlike the polling loops elsewhere, this one always waits 20 rounds of 50 ms with no
        // stop condition, giving the screen's loads time to finish.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void aPremiumAccountCannotUpgradeAgain() throws Exception {
        parse.createUser("premium@example.com", "secret1", Map.of("androidPremium", true));
        ParseUser.logIn("premium@example.com", "secret1");

        UpgradeActivity activity = open();

        View root = activity.findViewById(android.R.id.content);
        assertNotNull(find(root, TextView.class, "Your account is premium."));
        assertFalse(find(root, Button.class, "Upgrade").isEnabled());
    }

    @Test
    public void anUnpaidPurchaseLeavesTheAccountAsItIsAndVerificationIsThrottled() throws Exception {
        parse.createUser("payer@example.com", "secret1");
        ParseUser.logIn("payer@example.com", "secret1");
        UpgradeActivity activity = open();
        long verified = App.getInstance().component.getPreferences().getLong("throttle-verify_purchases", 0);
        // A stamp above 0 shows that opening the screen ran the purchase check and recorded it.
        assertTrue(verified > 0);

        find(activity.findViewById(android.R.id.content), Button.class, "Upgrade").performClick();
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());

        shadowOf(activity).receiveResult(payment, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        // A cancelled payment shows no dialog, either because none was ever created or because the
        // last one is closed.
        assertTrue(shown == null || !shown.isShowing());
        // The result code 2 is neither RESULT_OK nor RESULT_CANCELED, and the screen answers it
        // with a dialog while staying open.
        shadowOf(activity).receiveResult(payment, 2, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(Boolean.TRUE.equals(parse.getUserField(parse.getUserId("payer@example.com"), "androidPremium")));

        // The 5 ms pause means a stamp taken now could not equal the old one, so an unchanged
        // value after reopening proves the check was skipped.
        Thread.sleep(5);
        open();
        assertEquals(verified, App.getInstance().component.getPreferences().getLong("throttle-verify_purchases", 0));
    }
}
