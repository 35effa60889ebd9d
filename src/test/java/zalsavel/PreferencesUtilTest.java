/*
 * Saves a string through PreferencesUtil under Robolectric, then reads it back both straight from
 * the SharedPreferences file named by the app_name string and through loadString, which pins where
 * the value is stored.
 */
package zalsavel;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zalsavel.mangarock.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilTest {

    @Test
    public void keepsValuesInThePreferencesNamedAfterTheAppNameResource() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.zalsavel.mangarock.android", context.getPackageName());

        PreferencesUtil.saveString(context, "key", "value");

        // Mode 0 is MODE_PRIVATE; a file under any other name would return the null default
        // instead of "value".
        assertEquals("value", context.getSharedPreferences(context.getString(R.string.app_name), 0).getString("key", null));
        assertEquals("value", PreferencesUtil.loadString(context, "key"));
    }
}
