package com.zalsavel.mangarock.android.screens;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.trello.rxlifecycle.components.support.RxFragment;
import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;

import java.io.Serializable;

import zalsavel.AppUtils;

/**
 * Base of the app's fragments: Rx work bound to the fragment's lifecycle (RxFragment), the shared
 * logger, the progress dialog and screen launching, and the action bar look of the host while the
 * fragment is shown.
 */
public abstract class BaseFragment extends RxFragment {

    /**
     * The action bar elevation without tabs beneath it, in dp.
     */
    private static final float ACTION_BAR_ELEVATION_DP = 4f;

    protected final ILogger logger = Logger.getLogger();

    /**
     * Created on first use by the screens that show one, and reused after that.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                // Tabs placed right under the action bar carry the shadow themselves.
                actionBar.setElevation(isTabsEnabled() ? 0f
                        : ACTION_BAR_ELEVATION_DP * getResources().getDisplayMetrics().density);
                if (usesDrawer()) {
                    actionBar.setHomeButtonEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        hideProgressDialog();
        super.onDestroyView();
    }

    /**
     * Whether the fragment shows tabs right under the host's action bar.
     */
    protected boolean isTabsEnabled() {
        return false;
    }

    /**
     * Whether the fragment is a section of the navigation drawer, whose toggle the action bar's
     * home button then shows.
     */
    protected boolean usesDrawer() {
        return false;
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // the window is already gone
            }
        }
    }

    /**
     * Starts the screen for a result; extras are key/value pairs (see AppUtils.createBundle).
     */
    public void launchActivity(int requestCode, Class<?> activityClass, Serializable... extras) {
        Intent intent = new Intent(getActivity(), activityClass);
        intent.putExtras(AppUtils.createBundle(extras));
        startActivityForResult(intent, requestCode);
    }
}
