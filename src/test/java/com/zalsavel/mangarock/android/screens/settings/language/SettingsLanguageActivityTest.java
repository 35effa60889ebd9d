/*
 * Checks what back does on the language screen. If a language other than the current one was
 * picked, it is saved and the app restarts at BootstrapActivity in a new, cleared task. A fresh
 * screen with no new pick just finishes and starts nothing.
 */
package com.zalsavel.mangarock.android.screens.settings.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalsavel.AppPreferences;
import zalsavel.LanguageItemClickListener;

@RunWith(RobolectricTestRunner.class)
public class SettingsLanguageActivityTest {

    @Test
    public void newLanguageRestartsTheAppAndSameLanguageJustLeaves() {
        SettingsLanguageActivity activity = Robolectric.buildActivity(SettingsLanguageActivity.class).setup().get();
        SettingsLanguageFragment fragment = activity.fragment;
        // Takes index 1 when item 0 is the current language and index 0 otherwise, so the chosen
        // code always differs from currentLang. This needs at least two items.
        int other = fragment.adapter.items.get(0).code.equals(fragment.currentLang) ? 1 : 0;
        String code = fragment.adapter.items.get(other).code;

        // The listener is called directly with position `other`, and its other two arguments are
        // null.
        new LanguageItemClickListener(fragment).onItemClick(null, other, null);
        activity.onBackPressed();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(BootstrapActivity.class.getName(), restart.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK, so any extra flag fails the
        // comparison.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertEquals(code, AppPreferences.getAppLanguage());

        // A second screen with no pick: back must start nothing and only finish.
        SettingsLanguageActivity again = Robolectric.buildActivity(SettingsLanguageActivity.class).setup().get();
        again.onBackPressed();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }
}
