/*
 * Drives the receiving side of a data move under Robolectric. Each test starts
 * MigrateDataDestActivity with an intent naming a database file, a downloads folder and a target
 * storage, then polls until its completed view or its error view shows. The failure cases leave
 * out the database, leave out the downloads, or point the storage at a path whose registered
 * file-system stats report no free space. The last test builds the intent through the sending
 * screen, so the moved database, favourite included, must replace the receiving copy's own.
 */
package com.zalsavel.mangarock.android.screens.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.settings.MigrateDataActivity;
import com.zalsavel.mangarock.android.screens.settings.MigrateDataSelectStorageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

import standin.StandIns;
import zalsavel.R;

@RunWith(RobolectricTestRunner.class)
public class MigrateDataDestActivityTest extends StandIns.Api {

    /**
     * Makes up to 100 passes, each running the main looper's queued work and then sleeping 100 ms,
     * so it waits about ten seconds plus the work's own time. The completed view is checked first,
     * so it wins if both views show. After the last pass it returns null, and each caller calls
     * getId on the result, so a timeout ends the test with a NullPointerException.
     */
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
        // With no extras at all there is nothing to move, and the completed view is expected.
        MigrateDataDestActivity empty = Robolectric.buildActivity(MigrateDataDestActivity.class).setup().get();
        assertEquals(R.id.migrate_completed_view, awaitVisible(empty, R.id.migrate_completed_view, R.id.migrate_error_view).getId());

        // Both paths sit under a root folder that does not exist, and this intent has no
        // downloads_storage_path extra.
        Intent missing = new Intent(RuntimeEnvironment.getApplication(), MigrateDataDestActivity.class)
                .putExtra("db_file_path", "/nonexistent/reader.db")
                .putExtra("db_downloads_path", "/nonexistent/downloads");
        MigrateDataDestActivity failing = Robolectric.buildActivity(MigrateDataDestActivity.class, missing).setup().get();
        assertEquals(R.id.migrate_error_view, awaitVisible(failing, R.id.migrate_completed_view, R.id.migrate_error_view).getId());
    }

    private static Intent moveIntent(File dbFile, File downloads) {
        // The target storage defaults to the same external files folder that holds the test's
        // database and downloads; a later putExtra on the same key replaces it.
        String storage = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath();
        return new Intent(RuntimeEnvironment.getApplication(), MigrateDataDestActivity.class)
                .putExtra("db_file_path", dbFile.getPath())
                .putExtra("db_downloads_path", downloads.getPath())
                .putExtra("downloads_storage_path", storage);
    }

    @Test
    public void showsTheErrorWhenTheMovedDatabaseFileIsMissing() throws Exception {
        File files = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File missingDb = new File(files, "mangarock.db");
        // The database is absent while the downloads path, the folder itself, exists.
        assertFalse(missingDb.exists());

        MigrateDataDestActivity receiver = Robolectric.buildActivity(MigrateDataDestActivity.class, moveIntent(missingDb, files)).setup().get();
        assertEquals(R.id.migrate_error_view, awaitVisible(receiver, R.id.migrate_completed_view, R.id.migrate_error_view).getId());
    }

    @Test
    public void showsTheErrorWhenTheMovedDownloadsAreMissing() throws Exception {
        // The repository read comes first; the copy below needs the app's mangarock.db to exist,
        // and Files.copy throws if its source is missing or, with no copy option, if its target
        // already exists.
        RepositoryManager.getInstance().getMangaRepository().getManga(true, 1001).toBlocking().first();
        File files = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File movedDb = new File(files, "mangarock.db");
        Files.copy(RuntimeEnvironment.getApplication().getDatabasePath("mangarock.db").toPath(), movedDb.toPath());
        File missingDownloads = new File(files, "downloads");
        assertFalse(missingDownloads.exists());

        MigrateDataDestActivity receiver = Robolectric.buildActivity(MigrateDataDestActivity.class, moveIntent(movedDb, missingDownloads)).setup().get();
        assertEquals(R.id.migrate_error_view, awaitVisible(receiver, R.id.migrate_completed_view, R.id.migrate_error_view).getId());
    }

    @Test
    public void refusesTheMoveWhenTheChosenStorageHasNoRoomForTheDownloads() throws Exception {
        RepositoryManager.getInstance().getMangaRepository().getManga(true, 1001).toBlocking().first();
        File files = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File movedDb = new File(files, "mangarock.db");
        Files.copy(RuntimeEnvironment.getApplication().getDatabasePath("mangarock.db").toPath(), movedDb.toPath());
        File downloads = new File(files, "downloads");
        downloads.mkdirs();
        // A single 2 MiB file (2 × 1024 × 1024 = 2,097,152 zero bytes) gives the downloads a
        // non-zero size.
        Files.write(new File(downloads, "page.jpg").toPath(), new byte[2 * 1024 * 1024]);
        File fullStorage = new File(RuntimeEnvironment.getApplication().getFilesDir(), "full");
        fullStorage.mkdirs();
        // The arguments are block count, free blocks and available blocks. The source reports
        // 100000 of each, while the chosen storage has 0 free and 0 available, so no downloads can
        // fit.
        ShadowStatFs.registerStats(files, 100000, 100000, 100000);
        ShadowStatFs.registerStats(fullStorage, 100000, 0, 0);

        // Using the same key replaces the storage path that moveIntent set.
        Intent move = moveIntent(movedDb, downloads).putExtra("downloads_storage_path", fullStorage.getPath());
        MigrateDataDestActivity receiver = Robolectric.buildActivity(MigrateDataDestActivity.class, move).setup().get();
        assertEquals(R.id.migrate_error_view, awaitVisible(receiver, R.id.migrate_completed_view, R.id.migrate_error_view).getId());
    }

    private static boolean isFavorite(int mangaId) {
        return RepositoryManager.getInstance().getMangaRepository().isFavorite(mangaId).toBlocking().first();
    }

    @Test
    public void movesTheDatabaseToTheReceivingCopyWithItsFavorites() throws Exception {
        RepositoryManager.getInstance().getMangaRepository().getManga(true, 1001).toBlocking().first();
        RepositoryManager.getInstance().getMangaRepository().setFavorite(1001, true).toBlocking().first();
        assertTrue(isFavorite(1001));

        // the sending copy: the receiving app's storage list, a storage chosen and the move confirmed
        MigrateDataActivity sender = Robolectric.buildActivity(MigrateDataActivity.class).setup().get();
        MigrateDataSelectStorageFragment storage = MigrateDataSelectStorageFragment.newInstance();
        // commitNow attaches the fragment synchronously, so selectStorage can be called on it at
        // once.
        sender.getSupportFragmentManager().beginTransaction()
                .add(zalsavel.R.id.content_frame, storage, "MigrateDataSelectStorageFragment").commitNow();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // The chosen storage is this app's own package and external files folder, so sender and
        // receiver share one repository here.
        storage.selectStorage(packageName, true, RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the confirmation click; only then has the sender started the
        // activity whose intent is read next.
        shadowOf(Looper.getMainLooper()).idle();
        Intent move = shadowOf(sender).getNextStartedActivity();

        // the receiving copy has no favourite until the moved database replaces its own
        RepositoryManager.getInstance().getMangaRepository().setFavorite(1001, false).toBlocking().first();
        assertFalse(isFavorite(1001));
        MigrateDataDestActivity receiver = Robolectric.buildActivity(MigrateDataDestActivity.class, move).setup().get();
        assertEquals(R.id.migrate_completed_view, awaitVisible(receiver, R.id.migrate_completed_view, R.id.migrate_error_view).getId());
        // This can only be true if the moved database replaced the one in which the flag was just
        // cleared.
        assertTrue(isFavorite(1001));
    }
}
