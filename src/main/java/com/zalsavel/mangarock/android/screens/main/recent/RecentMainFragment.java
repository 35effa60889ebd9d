/*
 * Host screen for recent mangas, showing the current-device and other-device lists as two tabs of
 * a view pager. It connects the tabs to the pager after the first layout and forwards activity
 * results to every child fragment. It refreshes both lists on each resume except the first one
 * after the view is created, which needsRefresh tracks. The pager adapter keeps the tab fragments
 * it creates so onResume can reach them.
 */
package com.zalsavel.mangarock.android.screens.main.recent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens.main.MainActivity;

import java.util.List;

public class RecentMainFragment extends BaseFragment {

    @Bind(R.id.tab_layout) TabLayout mTabLayout;
    @Bind(R.id.view_pager) ViewPager mViewPager;

    /**
     * Recreated in each onCreateView; its fragment fields stay null until the pager calls getItem
     * for that position.
     */
    RecentPagerAdapter pagerAdapter;

    public static RecentMainFragment newInstance() {
        return new RecentMainFragment();
    }

    @Override
    protected final boolean isTabsEnabled() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_main, container, false);
        ButterKnife.bind(this, view);
        // The child fragment manager makes the tab fragments children of this one, which is where
        // onActivityResult looks for them.
        pagerAdapter = new RecentPagerAdapter(getChildFragmentManager(), getContext());
        mViewPager.setAdapter(pagerAdapter);

        // setupWithViewPager waits for the tab layout's first layout pass. The listener then
        // removes itself, so setup happens once per created view.
        mTabLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mTabLayout.setupWithViewPager(mViewPager);
                mTabLayout.removeOnLayoutChangeListener(this);
            }
        });
        // A fresh view makes the next onResume skip refreshing the tabs.
        needsRefresh = true;

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getFragments may return null or contain null entries, so both are checked. Each child
        // receives the result so RecentListFragment can react to request codes 9002 and 1005.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after onCreateView, needsRefresh is true, so nothing refreshes. On
        // later resumes, each tab that the pager has created is refreshed.
        if (!needsRefresh && pagerAdapter != null) {
            if (pagerAdapter.currentDeviceFragment != null) {
                pagerAdapter.currentDeviceFragment.refresh();
            }
            if (pagerAdapter.otherDeviceFragment != null) {
                pagerAdapter.otherDeviceFragment.refresh();
            }
        }
        // The flag is cleared on every resume, so only the first resume after a new view is
        // skipped.
        needsRefresh = false;
    }

    boolean needsRefresh = true;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The drawer item is selected only when the host is MainActivity and it has a drawer.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            if (mainActivity.getDrawer() != null) {
                mainActivity.getDrawer().selectItem(R.string.title_recent);
            }
        }
    }

    private static final class RecentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Assigned in getItem and null until the pager has created that page.
         */
        RecentListFragment currentDeviceFragment;
        RecentListFragment otherDeviceFragment;

        Context context;

        public RecentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is this device and 1 is other devices. Any other position gets a blank
            // Fragment, though getCount limits the pager to two pages.
            switch (position) {
                case 0:
                    currentDeviceFragment = RecentCurrentDeviceFragment.newInstance();
                    return currentDeviceFragment;
                case 1:
                    otherDeviceFragment = RecentOtherDeviceFragment.newInstance();
                    return otherDeviceFragment;
                default:
                    return new Fragment(); // dummy
            }
        }

        @Override
        public int getCount() {
            // Must agree with the cases handled in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return context.getString(R.string.current_device);
                case 1:
                    return context.getString(R.string.other_devices);
                default:
                    // Positions other than 0 and 1 get an empty title.
                    return "";
            }
        }
    }
}
