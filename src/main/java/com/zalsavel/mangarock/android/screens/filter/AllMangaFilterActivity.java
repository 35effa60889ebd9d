/*
 * Hosts AllMangaFilterFragment in the content area and returns RESULT_OK whenever it finishes. On
 * a fresh start it creates the fragment and adds it under its simple class name. After recreation
 * it first looks the fragment up by that tag, so the restored instance is reused and no second one
 * is added. Both the Up button and any other call to finish end with RESULT_OK.
 */
package com.zalsavel.mangarock.android.screens.filter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.zalsavel.mangarock.android.screens.BaseActivity;

public class AllMangaFilterActivity extends BaseActivity {
    private AllMangaFilterFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Only a restored activity can already hold the fragment. The tag used for this lookup
        // must match the one passed to add below.
        if (savedInstanceState != null) {
            fragment = (AllMangaFilterFragment) getSupportFragmentManager().findFragmentByTag(
                    AllMangaFilterFragment.class.getSimpleName()
            );
        }

        if (fragment == null) {
            fragment = AllMangaFilterFragment.newInstance();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(android.R.id.content, fragment,
                    AllMangaFilterFragment.class.getSimpleName()
            );
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // This setResult duplicates the one in finish() below, which sets RESULT_OK on
                // every exit path.
                setResult(RESULT_OK);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }
}
