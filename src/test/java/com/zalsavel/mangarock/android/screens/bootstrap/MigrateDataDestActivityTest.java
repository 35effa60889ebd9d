package com.zalsavel.mangarock.android.screens.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MigrateDataDestActivityTest {

    private static View awaitVisible(MigrateDataDestActivity activity, int completedId, int errorId) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (activity.findViewById(completedId).getVisibility() == View.VISIBLE) return activity.findViewById(completedId);
            if (activity.findViewById(errorId).getVisibility() == View.VISIBLE) return activity.findViewById(errorId);
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void completesWithNothingToMoveAndFailsForAMissingSource() throws Exception {
        MigrateDataDestActivity empty = Robolectric.buildActivity(MigrateDataDestActivity.class).setup().get();
        assertEquals(2131690223, awaitVisible(empty, 2131690223, 2131690225).getId());

        Intent missing = new Intent(RuntimeEnvironment.getApplication(), MigrateDataDestActivity.class)
                .putExtra("db_file_path", "/nonexistent/mangarock.db")
                .putExtra("db_downloads_path", "/nonexistent/downloads");
        MigrateDataDestActivity failing = Robolectric.buildActivity(MigrateDataDestActivity.class, missing).setup().get();
        assertEquals(2131690225, awaitVisible(failing, 2131690223, 2131690225).getId());
    }
}
