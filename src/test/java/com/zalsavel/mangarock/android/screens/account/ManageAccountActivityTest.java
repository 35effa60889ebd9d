/*
 * Checks that ManageAccountActivity shows how many devices the signed-in Parse user has linked out
 * of five. It also checks that confirming "Deauthorize other devices" cuts the server list down to
 * the single id from FileDeviceUtils.getDeviceUuid. button searches the view tree for a button by
 * its label, and await polls the main looper while the count loads and the update is saved.
 */
package com.zalsavel.mangarock.android.screens.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import zalsavel.FileDeviceUtils;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ManageAccountActivityTest extends StandIns.Parse {

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The search is depth-first: a view is tested before its children, the first Button whose text
     * equals the label exactly is returned, and null comes back when none matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsTheLinkedDevicesAndDeauthorizesTheOthers() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f1c2d3e4a5b6c7d");
        // None of the three stored ids belongs to this device, so deauthorizing must shrink the
        // list to one new entry.
        parse.createUser("owner@example.com", "secret1", Map.of("androidDeviceID", Arrays.asList("d1", "d2", "d3")));
        ParseUser.logIn("owner@example.com", "secret1");

        ManageAccountActivity activity = Robolectric.buildActivity(ManageAccountActivity.class).setup().get();
        await(() -> activity.mLinkedDevices.getText().toString().contains("3 of 5"));
        // The label counts the three stored ids against a limit of five.
        assertEquals("Devices linked: 3 of 5", activity.mLinkedDevices.getText().toString());

        button(activity.findViewById(android.R.id.content), "Deauthorize other devices").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String id = parse.getUserId("owner@example.com");
        // The save is asynchronous, so the test waits until the server list has exactly one entry.
        await(() -> ((List<?>) parse.getUserField(id, "androidDeviceID")).size() == 1);
        // The remaining entry must be this device's own id, as FileDeviceUtils computes it for the
        // activity.
        assertEquals(Arrays.asList(FileDeviceUtils.getDeviceUuid(activity)), parse.getUserField(id, "androidDeviceID"));
    }
}
