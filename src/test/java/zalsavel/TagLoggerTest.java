/*
 * Captures log output with Robolectric's ShadowLog and inspects it per tag after each logger call.
 */
package zalsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.List;

/**
 * The level filter: BootstrapActivity's logger (level 5) drops its info lines and keeps errors; a logger
 * built without a level (RecentMangaLauncher's) writes every line, a throwable with its stack trace.
 */
@RunWith(RobolectricTestRunner.class)
public class TagLoggerTest {

    @Test
    public void dropsLinesBelowTheLoggersLevel() {
        // Clearing first leaves only this test's lines to count.
        ShadowLog.clear();
        BootstrapActivity.logger.info("start main activity: %s %s", 1, 2);
        BootstrapActivity.logger.error("Branch error: " + "timeout");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BootstrapActivity");
        // There is only one entry, so the info line was dropped rather than written at a lower
        // priority.
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("Branch error: timeout", logs.get(0).msg);

        RecentMangaLauncher.onLoadError(new IOException("offline"));
        // This handler's logger writes under the tag MANGAITEMACTION, not under its class name.
        logs = ShadowLog.getLogsForTag("MANGAITEMACTION");
        assertEquals(1, logs.size());
        // The message is the text, a newline, and then the throwable's string form, which begins
        // its stack trace.
        assertTrue(logs.get(0).msg, logs.get(0).msg.startsWith("Load data error\njava.io.IOException: offline"));
    }
}
