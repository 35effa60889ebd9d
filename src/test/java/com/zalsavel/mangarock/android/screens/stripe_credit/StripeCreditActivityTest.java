package com.zalsavel.mangarock.android.screens.stripe_credit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.braintreepayments.cardform.view.CardForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StripeCreditActivityTest {

    @Test
    public void aCardWithAWrongNumberIsNotSent() {
        StripeCreditActivity activity = Robolectric.buildActivity(StripeCreditActivity.class).setup().get();
        CardForm form = (CardForm) activity.findViewById(2131689719);
        EditText number = (EditText) form.getChildAt(0);
        number.setText("4242424242424241");
        ((EditText) form.getChildAt(1)).setText("12/40");
        ((EditText) form.getChildAt(2)).setText("123");
        ((EditText) form.getChildAt(4)).setText("payer@example.com");

        activity.findViewById(2131689720).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(number.getError());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
