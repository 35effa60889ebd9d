/*
 * Loads the source list, then asks the manga repository for several manga ids. For each one it
 * checks either the result or the exception classes in the failure's cause chain.
 */
package zalsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalsavel.mangarock.android.repository.RepositoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import standin.StandIns;

/** The info codes the manga info screen handles (105 not updated, 104 licensed, 111 not available, 103 invalid). */
@RunWith(RobolectricTestRunner.class)
public class UpdateMangaInfoTaskTest extends StandIns.Api {

    /**
     * Returns the simple class names of the whole cause chain separated by spaces, such as
     * "RuntimeException MangaLicensedException " for a wrapped error, or "" when the observable
     * emits without error.
     */
    private static String failure(Observable<?> observable) {
        String causes = "";
        try {
            observable.toBlocking().first();
        } catch (RuntimeException e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                causes += t.getClass().getSimpleName() + " ";
            }
        }
        return causes;
    }

    @Test
    public void mapsEachInfoCodeToItsOutcome() {
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        AsyncMangaDao mangas = RepositoryManager.getInstance().getMangaRepository();

        assertEquals("Lantern Keeper", mangas.getManga(true, 1001).toBlocking().first().getName());
        assertTrue(mangas.getMangaInfo(1001).toBlocking().first().isNotUpdated);
        // Matching with contains lets the expected class sit anywhere in the chain, wrapped or
        // not; failure runs the query twice, once more for the assertion message.
        assertTrue(failure(mangas.getManga(true, 1005)), failure(mangas.getManga(true, 1005)).contains("MangaLicensedException"));
        assertTrue(failure(mangas.getManga(true, 3001)), failure(mangas.getManga(true, 3001)).contains("CancelledException"));
        assertTrue(failure(mangas.getManga(true, 9999)), failure(mangas.getManga(true, 9999)).contains("AuthException"));
    }
}
