/*
 * Sets the onboarding title and puts one SelectSourceToStartFragment into the window's content
 * view. It looks the fragment up by a fixed tag first, so the screen never holds two copies of it.
 */
package com.zalsavel.mangarock.android.screens.onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

/**
 * Hosts SelectSourceToStartFragment: the first source is chosen here after onboarding, or a new
 * one when the current source was removed or turned off (MangaSourceUpdater). Choosing a source
 * closes this screen and opens MainActivity (done by the fragment).
 */
public class SelectSourceToStartActivity extends BaseActivity {
    /**
     * The tag both names the added fragment and finds it again. Changing it in one place only
     * would let a recreated activity add a second fragment over the restored one.
     */
    private static final String FRAGMENT_TAG = "SelectSourceToStartFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.choose_first_source);

        // After recreation the fragment manager has restored the fragment already
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragmentManager.beginTransaction()
                    .add(android.R.id.content, SelectSourceToStartFragment.newInstance(), FRAGMENT_TAG)
                    .commit();
        }
    }
}
