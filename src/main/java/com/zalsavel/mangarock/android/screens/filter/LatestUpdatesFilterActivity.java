/*
 * Hosts LatestUpdatesFilterFragment in the content area and reports RESULT_OK whenever it
 * finishes. On a first start it adds a new fragment tagged with its simple class name. When the
 * activity is recreated from saved state, it looks up that tag first, so the fragment the
 * FragmentManager restored is reused instead of duplicated. The Up button just finishes, and the
 * overridden finish sets the result.
 */
package com.zalsavel.mangarock.android.screens.filter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.zalsavel.mangarock.android.screens.BaseActivity;

public class LatestUpdatesFilterActivity
    extends BaseActivity {
    private LatestUpdatesFilterFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Search for existing fragment
        if (savedInstanceState != null) {
            fragment = (LatestUpdatesFilterFragment) getSupportFragmentManager().findFragmentByTag(
                    LatestUpdatesFilterFragment.class.getSimpleName()
            );
        }

        // A null here covers both a fresh start and a restore in which no fragment with that tag
        // was found.
        if (fragment == null) {
            fragment = LatestUpdatesFilterFragment.newInstance();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(android.R.id.content, fragment,
                    LatestUpdatesFilterFragment.class.getSimpleName()
            );
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // No setResult is needed here, because finish() below sets RESULT_OK.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // setResult must run before super.finish for the caller to receive the result.
        setResult(RESULT_OK);
        super.finish();
    }
}
