package com.zalsavel.mangarock.android.screens.manga_info;

import static com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.StandIns;


@RunWith(RobolectricTestRunner.class)
public class CatalogMangaInfoActivityTest extends StandIns.Api {

    /**
     * The chapter page reads its ad settings through a hidden call as its view is made, so the
     * activity is not laid out (its pager makes no pages) and the info page it creates is shown
     * on its own.
     */
    @Test
    public void showsTheInfoAndRelatedMangasFromTheStandIn() throws Exception {
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        RepositoryManager.getInstance().getMangaRepository().queryFilteredManga(71, null, 0, 0, null).toBlocking().first().close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatalogMangaInfoActivity.class)
                .putExtra("manga_id", 1001);
        CatalogMangaInfoActivity activity = Robolectric.buildActivity(CatalogMangaInfoActivity.class, intent).create().start().resume().get();
        MangaInfoFragment info = activity.createInfoFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, info).commitNow();

        info.loadMangaInfo();
        View root = info.getView();
        for (int i = 0; i < 200 && !(shows(root, "Lantern Keeper") && shows(info.mRelatedItemContainer, "Iron Orchard")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(shows(root, "Lantern Keeper"));
        assertTrue(shows(root, "Aiko Mori"));
        assertTrue(api.getRequests().toString().contains("info"));
        // Related: the stand-in ranks the source's mangas by the categories they share with this one.
        assertTrue(shows(info.mRelatedItemContainer, "Iron Orchard"));
    }

    /** Online, a manga that fails to load: the spinner goes, though no retry screen shows. */
    @Test
    public void aFailedLoadWhileOnlineEndsTheLoadingState() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatalogMangaInfoActivity.class)
                .putExtra("manga_id", 9999);
        CatalogMangaInfoActivity activity = Robolectric.buildActivity(CatalogMangaInfoActivity.class, intent).create().start().resume().get();
        MangaInfoFragment info = activity.createInfoFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, info).commitNow();

        info.loadMangaInfo();
        View spinner = info.getView().findViewById(R.id.loading_progress);
        for (int i = 0; i < 100 && spinner.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, spinner.getVisibility());
    }

    /** Opens the screen as the app does and waits for the dialog its info refresh shows. */
    private static CatalogMangaInfoActivity openUntilDialog(int mangaId) throws Exception {
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        RepositoryManager.getInstance().getMangaRepository().queryFilteredManga(71, null, 0, 0, null).toBlocking().first().close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatalogMangaInfoActivity.class)
                .putExtra("manga_id", mangaId);
        CatalogMangaInfoActivity activity = Robolectric.buildActivity(CatalogMangaInfoActivity.class, intent).create().get();
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** The info task reports a licensed manga (code 104) as an error: the screen asks for the purchase. */
    @Test
    public void aLicensedMangaOpensTheBuyDialog() throws Exception {
        CatalogMangaInfoActivity activity = openUntilDialog(1005);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.title_not_purchased),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
    }

    /** An unknown manga (code 103): the error dialog, whose button closes the screen. */
    @Test
    public void anUnknownMangaShowsTheErrorThatClosesTheScreen() throws Exception {
        CatalogMangaInfoActivity activity = openUntilDialog(9999);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.error_load_manga_failed),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
