/*
 * Hosts the language settings fragment under a toolbar with an up arrow and decides on leaving
 * whether the app must restart. onCreate finds the fragment declared in the layout. onBackPressed,
 * which the up arrow also reaches, compares the fragment's selected code with the language read at
 * start. When they differ, it saves the new language and restarts from BootstrapActivity in a
 * fresh task.
 */
package com.zalsavel.mangarock.android.screens.settings.language;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;

import zalsavel.AppPreferences;
import zalsavel.TagLogger;

public class SettingsLanguageActivity extends BaseActivity {
    private static final TagLogger Logger = TagLogger.builder().tag("LANGUAGE").build();

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    SettingsLanguageFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_language);

        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if ((actionBar != null)) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The fragment comes from the inflated layout, and onBackPressed reads it assuming it is
        // non-null.
        fragment = ((SettingsLanguageFragment) getSupportFragmentManager().findFragmentById(R.id.container_fragment));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        SettingsLanguageFragment fragment = this.fragment;
        // When nothing is selected, the current language is compared with itself, so no restart
        // happens; a current "en" with a selected "de" gives true.
        boolean needRestart = !fragment.currentLang.equals((fragment.selectedItem != null) ? fragment.selectedItem.code : fragment.currentLang);

        if ((needRestart)) {
            final String newLanguage = ((fragment.selectedItem != null) ? fragment.selectedItem.code : fragment.currentLang);

            Logger.log("Prepare to switch language %s", newLanguage);
            AppPreferences.setAppLanguage(newLanguage);

            Intent intent = new Intent(this, BootstrapActivity.class);
            // NEW_TASK together with CLEAR_TASK removes this activity and the rest of the task, so
            // the app starts over from bootstrap with the new language. super.onBackPressed is not
            // called on this path.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        } else {
            super.onBackPressed();
        }
    }
}
