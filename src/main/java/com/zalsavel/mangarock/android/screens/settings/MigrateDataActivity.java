/*
 * Hosts the data migration screens under a toolbar that serves as the action bar, with an Up
 * arrow. Up and Back both first check for a fragment tagged MigrateDataSelectStorageFragment. If
 * one is shown, they restore the migration title, remove the fragment held in storageFragment and
 * pop the back stack, so the user goes back one step instead of leaving the activity. Only when no
 * such fragment is present do the events reach the default handling.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

public class MigrateDataActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    public Toolbar mToolbar;
    /**
     * Must refer to the same fragment the tag lookup finds, because the removal uses this field
     * and not the lookup result.
     */
    public MigrateDataSelectStorageFragment storageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migrate_data);
        ButterKnife.bind(this);

        // Relies on the toolbar that ButterKnife bound on the line above.
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MenuItem item2 = item;
        boolean consumed;

        switch (item2.getItemId()) {
            case android.R.id.home:
                consumed = false;
                // Without the storage fragment, consumed stays false and the case falls through to
                // default, which hands the item to the superclass.
                if (getSupportFragmentManager().findFragmentByTag("MigrateDataSelectStorageFragment") != null) {
                    mToolbar.setTitle(R.string.migrate_data_title);
                    MigrateDataSelectStorageFragment fragment = storageFragment;
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(fragment).commit();
                    getSupportFragmentManager().popBackStack();
                    consumed = true;
                }

                if (consumed) return true;
            default:


        }
        return super.onOptionsItemSelected(item2);
    }

    @Override
    public void onBackPressed() {
        boolean consumed = false;
        if (getSupportFragmentManager().findFragmentByTag("MigrateDataSelectStorageFragment")
                != null) {
            mToolbar.setTitle(R.string.migrate_data_title);

            MigrateDataSelectStorageFragment fragment = storageFragment;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment).commit();
            getSupportFragmentManager().popBackStack();
            consumed = true;
        }

        if (consumed) {
            return;
        }

        super.onBackPressed();
    }

}
