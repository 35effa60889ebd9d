/*
 * Template for the settings screens. onCreate sets the title from getTitleRes and hosts the
 * fragment from createFragment, and subclasses override only these two hooks to show another page.
 * The hosted fragment is tagged with its class's simple name.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

/**
 * The settings screen of the drawer (started for result 1003): hosts SettingsFragment under the
 * action bar, with the up arrow going back.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getTitleRes());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // After recreation the fragment manager has already restored the page, so a new fragment
        // is created only on the first creation. Otherwise two copies would stack.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, fragment, fragment.getClass().getSimpleName())
                    .commit();
        }
    }

    /** The title of the screen; each settings page overrides it with its own. */
    protected int getTitleRes() {
        return R.string.drawer_settings;
    }

    /** The page this screen hosts. */
    protected Fragment createFragment() {
        return new SettingsFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate is treated as a back press; other items go to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
