package com.zalsavel.mangarock.android.screens.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zalsavel.mangarock.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalsavel.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class NewVersionActivityTest {

    private static NewVersionActivity open(boolean force) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewVersionActivity.class)
                .putExtra("code", 500).putExtra("name", "5.0").putExtra("url", "http://127.0.0.1:1/app.apk")
                .putExtra("shortDesc", "notes").putExtra("force", force);
        return Robolectric.buildActivity(NewVersionActivity.class, intent).setup().get();
    }

    @Test
    public void optionalUpdateCanBeIgnored() {
        NewVersionActivity activity = open(false);
        View ignore = activity.findViewById(R.id.txtIgnore);
        assertEquals(View.VISIBLE, ignore.getVisibility());

        activity.onIgnoreVersionClicked(ignore);
        assertEquals(500, AppPreferences.getUpdateMinVersion());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forcedUpdateCannotBeLeft() {
        NewVersionActivity activity = open(true);
        assertEquals(View.GONE, activity.findViewById(R.id.txtIgnore).getVisibility());

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
