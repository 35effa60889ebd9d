package com.zalsavel.mangarock.android.screens.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import standin.StandIns;


@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest extends StandIns.Parse {

    @Test
    public void savesTheDisplayNameAndRefusesAnEmptyOne() throws Exception {
        parse.createUser("editor@example.com", "secret1",
                Map.of("nameTag", "editor", "nameTagEditable", false));
        String id = parse.getUserId("editor@example.com");
        ParseUser.logIn("editor@example.com", "secret1");
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        activity.mTxtEmail.setText("editor@example.com");
        activity.mTxtUsername.setText("editor");

        activity.mTxtDisplayName.setText("  ");
        activity.saveProfile();
        assertNotNull(activity.mTxtDisplayNameContainer.getError());

        activity.mTxtDisplayName.setText("New Name");
        activity.saveProfile();
        for (int i = 0; i < 100 && !"New Name".equals(parse.getUserField(id, "fullName")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("New Name", parse.getUserField(id, "fullName"));
        assertEquals("editor", parse.getUserField(id, "nameTag"));
    }
}
