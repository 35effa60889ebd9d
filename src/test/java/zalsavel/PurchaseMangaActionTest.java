package zalsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.parse.ParseServer;

/** The purchase check behind the download dialog's download button (DownloadChapterListDialogFragment.purchaseManga). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseMangaActionTest {
    private static ParseServer parse;

    @BeforeClass
    public static void startServer() throws Exception {
        parse = new ParseServer();
        System.setProperty("mangarock.parse.url", parse.start());
    }

    @AfterClass
    public static void stopServer() {
        parse.stop();
    }

    @Test
    public void refusesAMangaNeitherPurchasedNorAffordable() throws Exception {
        // -3 offsets the 3 slots every user starts with: no free slot, no rocks, nothing purchased.
        parse.createUser("poor", "secret1", Map.of("rockAmount", 0, "androidDownloadedSlots", -3));
        String id = parse.getUserId("poor");
        ParseUser.logIn("poor", "secret1");

        Throwable refusal = null;
        try {
            RepositoryManager.getInstance().getAccountRepository().consumeSlot(1001).toBlocking().first();
        } catch (RuntimeException e) {
            refusal = e.getCause();
        }

        assertTrue(String.valueOf(refusal), refusal instanceof ParseException);
        assertEquals(ParseException.SCRIPT_ERROR, ((ParseException) refusal).getCode());
        assertEquals(0, parse.getRockAmount(id));
    }
}
