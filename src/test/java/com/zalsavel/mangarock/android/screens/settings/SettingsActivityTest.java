/*
 * Checks settings screens under Robolectric. The language entry must start the language screen,
 * and a storage returned to the settings fragment must be saved under that storage's Android/data
 * folder. A folder picked in the file picker must come back as its path on disk. Results from
 * started screens are fed in directly, through onActivityResult or receiveResult.
 */
package com.zalsavel.mangarock.android.screens.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.screens.settings.language.SettingsLanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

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
        // Request code 83 with a storage name and path is taken as a chosen storage. For a files
        // folder /f and package p, the saved path becomes /f/Android/data/p.
        fragment.onActivityResult(83, Activity.RESULT_OK,
                new Intent().putExtra("DownloadStorageName", "Card").putExtra("DownloadStoragePath", dir));
        assertEquals(dir + "/Android/data/" + activity.getPackageName(), AppPreferences.getDownloadsStorage());
    }

    /** "Other folder" among the storages: the folder picked in the file picker comes back as its path on disk. */
    @Test
    public void theFolderPickedInTheFilePickerComesBackAsItsPath() throws Exception {
        // Both storage permissions are granted before the screen is built, and the assertions
        // below expect the click to open the picker directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SelectDownloadStorageActivity activity = Robolectric.buildActivity(SelectDownloadStorageActivity.class).setup().get();
        activity.findViewById(R.id.select_other).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), picker.intent.getComponent().getClassName());

        File folder = new File(activity.getFilesDir(), "comics");
        folder.mkdirs();
        // the picker names the chosen folder through its file provider
        Uri picked = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", folder);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // getCanonicalPath resolves symbolic links and relative parts, so the returned path must
        // match the folder in that resolved form.
        assertEquals(folder.getCanonicalPath(), shadowOf(activity).getResultIntent().getStringExtra("DownloadStoragePath"));
    }
}
