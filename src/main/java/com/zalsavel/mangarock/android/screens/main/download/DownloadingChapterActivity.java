/*
 * Hosts DownloadingChapterFragment for the manga id passed in the intent, with the mangaName extra
 * as title. The activity finishes immediately when no mangaId extra is present. The home button
 * acts as back.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import zalsavel.R;

public class DownloadingChapterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_downloading_chapter);
        if (!getIntent().hasExtra("mangaId")) {
            finish();
            return;
        }

        setTitle(getIntent().getStringExtra("mangaName"));
        // The -1 default is used only if the extra is present but not an int.
        final DownloadingChapterFragment mangaFragment = DownloadingChapterFragment.newInstance(getIntent().getIntExtra("mangaId", -1));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, mangaFragment, "chapter");
        transaction.commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back; the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
