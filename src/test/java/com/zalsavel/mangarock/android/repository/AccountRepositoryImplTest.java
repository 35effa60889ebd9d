/*
 * Checks the spin-the-wheel flow of AccountRepository against the Parse backend of the inherited
 * parse object. Two users start with zero spins. The next-spin time is an hour ahead for one and
 * ten seconds past for the other. The waiting user gets no updateSpin call and an unapproved spin.
 * The other user triggers updateSpin, spins a fixed slot and, after confirming, holds 50 rocks.
 */
package com.zalsavel.mangarock.android.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.Random;

import zalsavel.TransactionResult;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AccountRepositoryImplTest extends StandIns.Parse {

    @Test
    public void noSpinIsLeftUntilTheTimerThenASpinPaysRocks() throws Exception {
        // Seconds since the epoch, the unit the rofmrNextSpinAddTime values below are given in.
        long now = System.currentTimeMillis() / 1000L;
        parse.createUser("waiter", "secret1", Map.of("rofmrNoOfSpin", 0, "rofmrNextSpinAddTime", now + 3600));
        parse.createUser("spinner", "secret1", Map.of("rofmrNoOfSpin", 0, "rofmrNextSpinAddTime", now - 10));
        String id = parse.getUserId("spinner");
        AccountRepository repository = RepositoryManager.getInstance().getAccountRepository();

        ParseUser.logIn("waiter", "secret1");
        // canSpin still emits true for the waiting user; what shows no spin was granted is the
        // absence of updateSpin and the unapproved spinWheel result.
        assertTrue(repository.canSpin().toBlocking().first());
        assertFalse(parse.getFunctionCalls().contains("updateSpin"));
        assertFalse(repository.spinWheel().toBlocking().first().approved);

        ParseUser.logIn("spinner", "secret1");
        assertTrue(repository.canSpin().toBlocking().first());
        // Once the next-spin time has passed, canSpin goes through the updateSpin function.
        assertTrue(parse.getFunctionCalls().contains("updateSpin"));
        parse.setRandom(new Random() {
            @Override
            public double nextDouble() {
                return 0; // the first slot: freeRocks 50
            }
        });
        TransactionResult spin = repository.spinWheel().toBlocking().first();
        assertTrue(spin.approved);
        assertEquals("freeRocks", spin.slot.type);
        // The rock amount is checked only after confirmSpin with the spin's transaction id has
        // completed.
        repository.confirmSpin(spin.transactionId).toBlocking().first();
        assertEquals(50, parse.getRockAmount(id));
    }
}
