/*
 * Checks that four raw resource ids resolve, in a fixed order, to the certificate entry names
 * listed, and that ParseHttpClient can build its socket factory. getSSLFactory is private, so it
 * is reached by reflection. invoke(null) succeeds only for a static method, so the call must need
 * no instance.
 */
package com.zalsavel.mangarock.android.lib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * The raw ids the Parse client holds name the certificates it pins, and a socket factory is built from them.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseHttpClientTest {

    @Test
    public void rawIdsNameThePinnedCertificates() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("cert_root_ca,cert_api_server,cert_intermediate_ca,cert_server_ca",
                res.getResourceEntryName(2131099648) + "," + res.getResourceEntryName(2131099649) + ","
                        + res.getResourceEntryName(2131099650) + "," + res.getResourceEntryName(2131099651));

        Method getSSLFactory = ParseHttpClient.class.getDeclaredMethod("getSSLFactory");
        // getDeclaredMethod finds private methods, but invoking one without setAccessible(true)
        // throws IllegalAccessException.
        getSSLFactory.setAccessible(true);
        assertNotNull(getSSLFactory.invoke(null));
    }
}
