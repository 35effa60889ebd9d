/*
 * Logs in a user with no rocks and no free download slot, adds the download dialog to a bare
 * activity and runs its purchase step. It then checks that a refusal dialog is shown and that no
 * rocks were taken.
 */
package zalsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.parse.ParseUser;
import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowDialog;
import standin.StandIns;

/** The purchase check behind the download dialog's download button (DownloadChapterListDialogFragment.purchaseManga). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseMangaActionTest extends StandIns.Parse {

    @Test
    public void refusesAMangaNeitherPurchasedNorAffordable() throws Exception {
        // -3 offsets the 3 slots every user starts with: no free slot, no rocks, nothing purchased.
        parse.createUser("poor", "secret1", Map.of("rockAmount", 0, "androidDownloadedSlots", -3));
        // The id is read before logging in so that the balance can be looked up through the parse
        // helper at the end.
        String id = parse.getUserId("poor");
        ParseUser.logIn("poor", "secret1");

        // The dialog is only created (its view, built when it starts, stops at a hidden call), so the
        // test begins behind that call, at the download button's purchase step.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().get();
        DownloadChapterListDialogFragment dialog = DownloadChapterListDialogFragment.newInstance(1001, false);
        // commitNow attaches the fragment synchronously, so it has its activity and fragment
        // manager before purchaseManga runs.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "download").commitNow();
        dialog.purchaseManga(false, false);
        // Robolectric's paused main looper holds posted work until it is idled; this runs the
        // reply handling, so the refusal dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // The server refuses (script error 141): the dialog says so and offers more rocks.
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertEquals(activity.getString(R.string.dialog_download_failure_in_another_device_title),
                ((TextView) refusal.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The balance stays at 0, so a refused purchase charges nothing.
        assertEquals(0, parse.getRockAmount(id));
    }
}
