/*
 * Checks two things on the settings screen. The language button's handler starts
 * SettingsLanguageActivity, and a storage choice returned under request code 83 becomes the
 * downloads storage.
 */
package com.zalsavel.mangarock.android.screens.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.screens.settings.language.SettingsLanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalsavel.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void opensSubScreensAndKeepsTheChosenStorage() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        // Called as its button's (debounced) ButterKnife click runs it.
        fragment.onLanguageClicked(activity.findViewById(R.id.btn_language));
        assertEquals(SettingsLanguageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        String dir = activity.getFilesDir().getAbsolutePath();
        // The result carries a storage name and a base path. The stored path is the base with
        // "/Android/data/" and the package name appended, for example the files dir followed by
        // "/Android/data/" and the app's package.
        fragment.onActivityResult(83, Activity.RESULT_OK,
                new Intent().putExtra("DownloadStorageName", "Card").putExtra("DownloadStoragePath", dir));
        assertEquals(dir + "/Android/data/" + activity.getPackageName(), AppPreferences.getDownloadsStorage());
    }
}
