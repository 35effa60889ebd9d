/*
 * Exercises BackupRestoreActivity's restore and backup actions against a Parse user whose fields
 * hold zipped JSON backups. restore creates and signs in a user with zipped recent and favorite
 * lists plus personalized settings, opens the screen, clears earlier toasts and taps restore.
 * awaitToast then polls the main looper until the result toast appears. The tests check the
 * restored startup screen, that entries whose license check applies are kept out of the local
 * database, and that a failed backup stores nothing.
 */
package com.zalsavel.mangarock.android.screens.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseUser;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import zalsavel.AppPreferences;
import standin.StandIns;
import zalsavel.R;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreActivityTest extends StandIns.Both {

    /** A backup as BackupUserDataAction writes it: zipped JSON text, as Parse bytes. */
    private static Map<String, Object> zipped(String name, String json) throws Exception {
        // Each backup is a zip with one entry named after its Parse field, holding UTF-8 JSON. The
        // archive bytes are Base64-encoded into the map shape Parse uses for a Bytes value.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the ZipOutputStream through try-with-resources writes the archive's central
        // directory; reading the bytes before the close would give an incomplete zip.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(json.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return Map.of("__type", "Bytes", "base64", Base64.getEncoder().encodeToString(bytes.toByteArray()));
    }

    private static String restore(String user, String recent, String favorites) throws Exception {
        // The startup-screen value 3 in the settings is what both restore tests expect to find in
        // AppPreferences afterwards.
        parse.createUser(user, "secret1", Map.of("zipRecent", zipped("zipRecent", recent),
                "zipFavorite", zipped("zipFavorite", favorites),
                "androidPersonalizedSettings", Map.of("startup-screen", 3)));
        ParseUser.logIn(user, "secret1");
        BackupRestoreActivity activity = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
        // Clearing toasts after setup ensures awaitToast sees only the toast raised by the
        // restore.
        ShadowToast.reset();
        activity.onRestoreClicked(null);
        return awaitToast();
    }

    private static String awaitToast() throws InterruptedException {
        // The loop allows up to 200 rounds of 50 ms, about 10 seconds, and stops at the first
        // toast.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void restoresTheBackedUpSettings() throws Exception {
        // Both lists are empty JSON arrays, so only the settings have anything to restore.
        String toast = restore("restorer", "[]", "[]");

        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.restore_done), toast);
        assertEquals(3, AppPreferences.getStartupScreen());
    }

    @Test
    public void leavesOutRecentAndFavoritesLicensedInTheCountry() throws Exception {
        String toast = restore("licensed",
                "[{\"mid\":2,\"msid\":1,\"cid\":5,\"mname\":\"Read manga\",\"pageno\":1,\"time\":100}]",
                "[{\"mid\":1,\"msid\":1,\"mname\":\"Licensed manga\"}]");

        assertEquals("Restore finished; manga licensed in your country were left out", toast);
        // api records the requests sent to it, and counting those that contain check_license shows
        // each restored entry was checked exactly once.
        assertEquals(2, api.getRequests().stream().filter(r -> r.contains("check_license")).count());
        AccountRepositoryImpl repository = (AccountRepositoryImpl) RepositoryManager.getInstance().getAccountRepository();
        // Both cache queries return zero rows, so neither entry was written locally.
        assertEquals(0, repository.mDatabaseCache.searchManga(null).getCount());
        assertEquals(0, repository.mDatabaseCache.queryByName(null).getCount());
        // The settings are still restored even though the entries were left out.
        assertEquals(3, AppPreferences.getStartupScreen());
    }

    @Test
    public void aFailedBackupSaysSo() throws Exception {
        // This user has no backup fields, so zipFavorite starts unset.
        parse.createUser("backer", "secret1");
        ParseUser.logIn("backer", "secret1");
        BackupRestoreActivity activity = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
        ShadowToast.reset();
        activity.onBackupClicked(null);

        // the backup stops at the hidden call in AccountRepositoryImpl.setAndroidPremium, before it stores anything
        assertEquals("Backup failed", awaitToast());
        // zipFavorite is still null on the server user, which shows the failed backup wrote
        // nothing.
        assertNull(parse.getUserField(parse.getUserId("backer"), "zipFavorite"));
    }
}
