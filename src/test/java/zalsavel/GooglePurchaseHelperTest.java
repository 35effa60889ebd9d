/*
 * Signs a user in on the ParseServer that StandIns.Parse starts, then verifies two purchases that
 * are both refused. The one without developerPayload is refused without any cloud function call.
 * The one with a payload makes exactly one call and is still not premium.
 */
package zalsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandIns;


@RunWith(RobolectricTestRunner.class)
public class GooglePurchaseHelperTest extends StandIns.Parse {

    @Test
    public void aPurchaseTheServerRefusesIsNotPremium() throws Exception {
        parse.createUser("buyer@example.com", "secret1");
        ParseUser.logIn("buyer@example.com", "secret1");
        // Function calls are counted from this point, so the sign-up and log-in do not enter the
        // comparison.
        int calls = parse.getFunctionCalls().size();

        assertFalse(GooglePurchaseHelper.verifyPurchase(new Purchase("inapp",
                "{\"productId\":\"premium\",\"purchaseToken\":\"t1\"}", "sig"), false));
        assertEquals(calls, parse.getFunctionCalls().size());

        assertFalse(GooglePurchaseHelper.verifyPurchase(new Purchase("inapp",
                "{\"productId\":\"premium\",\"purchaseToken\":\"t1\",\"developerPayload\":\"p1\"}", "sig"), false));
        assertEquals(calls + 1, parse.getFunctionCalls().size());
    }
}
