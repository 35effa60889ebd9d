/*
 * Hosts SelectCurrentSourceFragment so the user can pick the current source. onCreate reuses the
 * fragment after a restore or adds a new one under a fixed tag. Leaving through home or finish
 * sends the fragment's selected id to the source repository before closing. On error the activity
 * closes with RESULT_CANCELED. On success a SelectSourceReloader built with this activity receives
 * the result, and finishWithResult closes with RESULT_OK and a sourceChanged flag.
 */
package com.zalsavel.mangarock.android.screens.filter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import rx.functions.Action1;
import rx.Observable;
import zalsavel.TagLogger;
import zalsavel.SchedulerTransformers;
import zalsavel.SelectSourceReloader;

public class SelectCurrentSourceActivity extends BaseActivity {
    private static final TagLogger logger = TagLogger.builder().tag("SelectCurrentSourceActivity").build();

    private SelectCurrentSourceFragment sourceFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // After a restore the fragment manager has already recreated the fragment. Looking it up
        // by tag avoids adding a second copy, so this tag must match the one used in the add
        // below.
        if (savedInstanceState != null) {
            sourceFragment = (SelectCurrentSourceFragment)
                    getSupportFragmentManager().findFragmentByTag("SelectCurrentSourceFragment");
        }
        if (sourceFragment == null) {
            sourceFragment = SelectCurrentSourceFragment.newInstance();
            SelectCurrentSourceFragment fragment = sourceFragment;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            int id = android.R.id.content;
            String tag = "SelectCurrentSourceFragment";
            transaction.add(id, fragment, tag);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent();
                // Compares the fragment's starting and current selections, both of which are
                // source ids.
                intent.putExtra("sourceChanged", sourceFragment.initialIndex != sourceFragment.selectedIndex);
                setResult(RESULT_OK, intent);
                // finish is overridden, so this still goes through the repository request there,
                // and the result may be set again.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // getSelectedIndex gives a source id, or -1 when the fragment has no adapter yet, and that
        // value is passed to selectSource unchanged.
        Observable<MangaSource> request = RepositoryManager.getInstance().getSourceRepository().selectSource(sourceFragment.getSelectedIndex());
        Observable bound = (Observable) this.<MangaSource>bindToLifecycle().call(request);
        ((Observable) SchedulerTransformers.applySchedulers().call(bound))
                .subscribe(
                        new SelectSourceReloader(this),
                        (Action1<Throwable>) e -> {
                            logger.error(e, "Get current source");
                            setResult(RESULT_CANCELED);
                            // Calls super.finish directly, because calling finish would start
                            // another repository request.
                            super.finish();
                        });
    }

    /**
     * Calls super.finish, which skips the repository request in the override.
     */
    public final void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("sourceChanged", sourceFragment.initialIndex != sourceFragment.selectedIndex);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
