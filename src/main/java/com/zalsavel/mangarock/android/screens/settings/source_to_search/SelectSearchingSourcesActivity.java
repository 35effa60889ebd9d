/*
 * Hosts the fragment that lets the user pick which sources to search, and saves the picked source
 * ids to AppPreferences when the screen closes. On create it reuses the fragment restored by the
 * fragment manager or adds a new one. finish() then reads the selection from that fragment and
 * refuses to close while nothing is selected.
 */
package com.zalsavel.mangarock.android.screens.settings.source_to_search;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.facebook.ads.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import android.support.v7.app.AlertDialog;
import zalsavel.AppPreferences;
import zalsavel.SearchSourcesDialogListener;

public class SelectSearchingSourcesActivity extends BaseActivity {
    private SelectSearchingSourcesFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // After a configuration change the fragment manager has already re-added the fragment, so
        // it is looked up by its tag instead of adding a second copy on top.
        if (savedInstanceState != null) {
            fragment = (SelectSearchingSourcesFragment) getSupportFragmentManager().findFragmentByTag("SelectSearchingSourcesFragment");
        }
        if (fragment == null) {
            fragment = SelectSearchingSourcesFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "SelectSearchingSourcesFragment").commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up is routed through finish() so the same empty-selection check and save apply.
            case android.R.id.home: this.finish(); return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void finish() {
        // A null result means the fragment has no adapter yet and is treated like an empty
        // selection: the dialog is shown and the method returns without closing the screen.
        if (fragment.getSelectedSourceIds() == null || fragment.getSelectedSourceIds().length == 0) {
            // Have at least 1 source selected.
            new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.select_one_source_message)
                    .setPositiveButton(R.string.button_ok,
                            SearchSourcesDialogListener.getInstance()
                    )
                    .create()
                    .show();
            return;
        }
        // The preferences are written only once at least one id is selected, right before the
        // screen actually closes.
        AppPreferences.setSearchingSources(fragment.getSelectedSourceIds());
        super.finish();
    }

    public static void dismissDialog(DialogInterface dialog) {
        dialog.dismiss();
    }
}
