/*
 * Checks that signing up with SignupActivity creates the Parse user and stores exactly one device
 * id in its androidDeviceID list.
 */
package com.zalsavel.mangarock.android.screens.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import standin.StandIns;


@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest extends StandIns.Parse {

    @Test
    public void signsUpWithEmailAndRegistersTheDevice() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f1c2d3e4a5b6c7d");
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        activity.mEmail.setText("new@example.com");
        activity.mPassword.setText("secret1");

        activity.onSignUpClicked(null);
        // The user must exist before its field can be read, so getUserId is checked for null
        // first, and then the device list is awaited. The loop runs up to 200 rounds of 50 ms,
        // about 10 seconds.
        for (int i = 0; i < 200 && (parse.getUserId("new@example.com") == null
                || parse.getUserField(parse.getUserId("new@example.com"), "androidDeviceID") == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, ((List<?>) parse.getUserField(parse.getUserId("new@example.com"), "androidDeviceID")).size());
    }
}
