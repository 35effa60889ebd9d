/*
 * Checks that SourceInfoActivity, started with a source id and name, uses the name as its title
 * and fills its description view with that source's text as loaded through RepositoryManager.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalsavel.mangarock.android.repository.RepositoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandIns;


@RunWith(RobolectricTestRunner.class)
public class SourceInfoActivityTest extends StandIns.Api {

    @Test
    public void showsTheDescriptionOfTheSourceFromTheStandIn() throws Exception {
        // This blocks until the source list has been fetched once, so that fetch is finished
        // before the activity starts.
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SourceInfoActivity.class)
                .putExtra("source-id", 72).putExtra("source-name", "Mesa Mangas");

        SourceInfoActivity activity = Robolectric.buildActivity(SourceInfoActivity.class, intent).setup().get();
        // The description arrives asynchronously, so the loop polls up to 100 times at 50 ms,
        // about 5 seconds. It idles the main looper each round and stops as soon as the text is
        // non-empty.
        for (int i = 0; i < 100 && activity.mDescriptionTextView.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Mesa Mangas", activity.getTitle().toString());
        assertEquals("Traducciones al español del catálogo local.", activity.mDescriptionTextView.getText().toString());
    }
}
