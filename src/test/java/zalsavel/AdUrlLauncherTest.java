package zalsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalsavel.mangarock.android.screens.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class AdUrlLauncherTest {

    @Test
    public void routesHouseAdUrls() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();

        AdUrlLauncher.open(app, "https://example.org/ad");
        // getNextStartedActivity removes the oldest recorded intent, so each open is checked
        // before the next one is made.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/ad", browser.getDataString());

        AdUrlLauncher.open(app, "rofmr://favorites");
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(3, tab.getIntExtra("select_tab", -1));

        AdUrlLauncher.open(app, "rofmr://web?url=example.org/page");
        assertEquals("http://example.org/page", shadowOf(app).getNextStartedActivity().getDataString());

        AdUrlLauncher.open(app, "rofmr://survey");
        // Null means this open started no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
