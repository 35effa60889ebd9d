/*
 * Screen that hosts a YouMayLikeFragment for one manga, passes on the manga_id intent extra, and
 * shows an up arrow that acts like Back.
 */
package com.zalsavel.mangarock.android.viewer.youmaylike;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.mikepenz.materialize.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

public class YouMayLikeActivity extends BaseActivity {

    @Override
    protected final boolean isUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_may_like);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extra yields -1, which is handed to the fragment unchanged.
        int mangaId = getIntent().getIntExtra("manga_id", -1);
        YouMayLikeFragment fragment = YouMayLikeFragment.newInstance(mangaId);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replace swaps out whatever fragment is in content_layout and tags the new one
        // youmaylike; this runs on every onCreate.
        ft.replace(R.id.content_layout, fragment, "youmaylike");
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button goes back through onBackPressed, yet the superclass still receives the
        // event and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
