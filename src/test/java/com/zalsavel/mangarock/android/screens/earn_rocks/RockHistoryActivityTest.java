/*
 * Checks RockHistoryActivity before and after a rock transaction. With no transactions it ends on
 * its empty view. After a TAPJOY video reward is requested through the account repository, it
 * lists one entry. Both screens are polled 50 ms at a time, with the main looper idled, because
 * their data arrives asynchronously.
 */
package com.zalsavel.mangarock.android.screens.earn_rocks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;
import android.view.View;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import zalsavel.NetworkProvider;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class RockHistoryActivityTest extends StandIns.Parse {

    @Test
    public void aVideoRewardRaisesTheBalanceAndShowsInTheHistory() throws Exception {
        parse.createUser("rocky", "secret1", Map.of("rockAmount", 10));
        String id = parse.getUserId("rocky");
        ParseUser.logIn("rocky", "secret1");

        RockHistoryActivity empty = Robolectric.buildActivity(RockHistoryActivity.class).setup().get();
        // Loading counts as done once the progress bar is no longer VISIBLE; there are at most 100
        // rounds, about 5 s.
        for (int i = 0; i < 100 && empty.mProgressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, empty.mEmptyContainer.getVisibility());

        Pair<Integer, Integer> reward = RepositoryManager.getInstance().getAccountRepository()
                .requestVideoReward(NetworkProvider.TAPJOY).toBlocking().first();
        // The pair holds the reward, 5, and the new balance, 15 = 10 + 5, which the Parse record
        // also shows.
        assertEquals(Integer.valueOf(5), reward.first);
        assertEquals(Integer.valueOf(15), reward.second);
        assertEquals(15, parse.getRockAmount(id));

        RockHistoryActivity activity = Robolectric.buildActivity(RockHistoryActivity.class).setup().get();
        // A fresh screen reloads the history, which now holds the one transaction; adapter stays
        // null until that load lands.
        for (int i = 0; i < 100 && activity.adapter == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals(View.GONE, activity.mEmptyContainer.getVisibility());
    }
}
