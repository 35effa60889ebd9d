/*
 * Builds the page in code, with no layout file. A vertical LinearLayout, padded by screen_margin,
 * holds four TextViews: the app name, the version, the user agent tag from AppPreferences, and the
 * description. The layout is wrapped in a ScrollView so the text can scroll on small screens. The
 * up arrow in the action bar acts as back.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import zalsavel.AppPreferences;

/**
 * The "About" page of the settings: the app's name, its version and a short description.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_about_title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The same screen_margin value pads the layout on every side and also spaces the
        // description from the lines above it.
        int padding = getResources().getDimensionPixelSize(R.dimen.screen_margin);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView name = new TextView(this);
        name.setText(R.string.app_name);
        // The plain setTextSize(float) call takes scaled pixels, so 22 follows the user's font
        // size.
        name.setTextSize(22);
        content.addView(name);

        TextView version = new TextView(this);
        // app_info_version is a format string that receives the version name. It gets an empty
        // name when the package lookup fails.
        version.setText(getString(R.string.app_info_version, getVersionName()));
        content.addView(version);

        TextView userAgent = new TextView(this);
        userAgent.setText(AppPreferences.getUserAgentTag());
        content.addView(userAgent);

        TextView description = new TextView(this);
        description.setText(R.string.settings_about_text);
        description.setPadding(0, padding, 0, 0);
        content.addView(description);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);
    }

    private String getVersionName() {
        try {
            // Looks up the app's own package. If that still throws NameNotFoundException, the
            // version line shows an empty name instead of onCreate failing.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate. It is handled as a back press and
        // consumed by returning true. Other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
