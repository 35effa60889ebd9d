/*
 * Builds the language settings screen and reads its fragment. The resource id literal must resolve
 * to the "settings_language_codes" entry, the adapter must hold ten items, and under the default
 * test configuration "en" is both the current language and the selected item.
 */
package com.zalsavel.mangarock.android.screens.settings.language;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The array id the language list holds names the language codes it offers, the current one selected.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsLanguageFragmentTest {

    @Test
    public void arrayIdNamesTheLanguageCodes() {
        SettingsLanguageFragment fragment = Robolectric.buildActivity(SettingsLanguageActivity.class).setup().get().fragment;

        assertEquals("settings_language_codes", fragment.getResources().getResourceEntryName(2131230722));
        assertEquals(10, fragment.adapter.getItemCount());
        assertEquals("en", fragment.currentLang);
        assertEquals("en", fragment.selectedItem.code);
    }
}
