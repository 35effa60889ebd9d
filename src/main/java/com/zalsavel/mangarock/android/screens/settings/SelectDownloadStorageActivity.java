/*
 * Screen for choosing the download storage: it sets its layout, binds views with ButterKnife and
 * shows the Up arrow.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import zalsavel.R;

public class SelectDownloadStorageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_download_storage);
        ButterKnife.bind(this);

        // There may be no action bar, depending on the theme, so Up is enabled only when one
        // exists.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
