/*
 * Hosts the local interstitial in an AppCompatActivity locked to landscape. It checks that a click
 * opens the ad's target url, calls dismissListener and removes the fragment, while the activity
 * keeps its landscape request. HostedAd returns an empty FrameLayout from onCreateView, and show()
 * then adds it through the activity's fragment manager as a dialog fragment.
 */
package com.zalsavel.mangarock.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalsavel.InterstitialClickListener;

/** The house interstitial, hosted past its view set-up (a hidden call reads the close-button delay there). */
@RunWith(RobolectricTestRunner.class)
public class LocalInterstitialAdFragmentTest {

    /**
     * Public and static, as the fragment manager needs to be able to instantiate a fragment class
     * on its own.
     */
    public static class HostedAd extends LocalInterstitialAdFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(getContext());
        }
    }

    @Test
    public void houseAdOpensItsUrlAndClosingGivesTheScreenBack() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        LocalInterstitialAdFragment ad = new HostedAd();
        // Copies only the arguments bundle of newInstance's fragment onto HostedAd, so the image
        // url and the target url reach it the way the app passes them.
        ad.setArguments(LocalInterstitialAdFragment.newInstance("http://127.0.0.1/banner.png", "https://example.org/house").getArguments());
        // A one-element array serves as a flag the lambda can set, because locals captured by a
        // lambda must be effectively final.
        boolean[] dismissed = {false};
        ad.dismissListener = () -> dismissed[0] = true;
        ad.show(activity.getSupportFragmentManager(), "LocalInterstitialAd");
        shadowOf(Looper.getMainLooper()).idle();

        // The click listener is called directly with a null view, then the looper is idled so the
        // started activity and the dismissal take effect.
        InterstitialClickListener.create(ad).onClick(null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("https://example.org/house", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(dismissed[0]);
        assertFalse(ad.isAdded());
        // The orientation requested before the ad was shown must still be landscape after it
        // closes.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
