/*
 * Shows three featured manga lists as swipeable tabs inside one fragment. onCreateView inflates
 * the layout, binds the tab layout and pager, installs a FeaturedPagerAdapter and links the tabs
 * to the pager after the first layout pass. The adapter keeps one fragment per page, reusing a
 * matching fragment already held by the activity's fragment manager before creating a new one.
 * When a launched screen returns with request code 9002 and result 100 or 101, each page the
 * adapter holds is reloaded. onAttach sets the screen title through MainActivity.
 */
package com.zalsavel.mangarock.android.screens.main.featured;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens.main.MainActivity;

public class FeaturedMainFragment extends BaseFragment {

    @Bind(R.id.tabLayout) TabLayout mTabLayout;
    @Bind(R.id.viewPager) ViewPager mViewPager;

    private FeaturedPagerAdapter adapter;

    public static FeaturedMainFragment newInstance() {
        return new FeaturedMainFragment();
    }

    @Override protected boolean isTabsEnabled() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.tabs_with_pager, container, false);
        ButterKnife.bind(this, view);

        adapter = new FeaturedPagerAdapter(getChildFragmentManager(), getContext());
        mViewPager.setAdapter(adapter);
        // With a limit of five and only three pages, all three page fragments are created together
        // and kept alive, so switching tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(5);

        // Tabs are attached once, after the first layout pass
        mTabLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                                 int oldRight, int oldBottom) {
                // The listener removes itself inside its own callback, so later layout changes
                // never call setupWithViewPager again and the tabs are not rebuilt.
                mTabLayout.setupWithViewPager(mViewPager);
                mTabLayout.removeOnLayoutChangeListener(this);
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list pages open the manga info screen with request code 9002. Only result codes 100
        // and 101 cause a reload, and any other result leaves the lists as they are. For You is
        // refreshed while the other two reload their data. The null checks skip pages the adapter
        // has not created yet and an adapter that does not exist before onCreateView.
        if (requestCode == 9002 && (resultCode == 101 || resultCode == 100)) {
            if (adapter != null) {
                if (adapter.forYouFragment != null) {
                    adapter.forYouFragment.refresh();
                }
                if (adapter.popularFragment != null) {
                    adapter.popularFragment.reloadData();
                }
                if (adapter.rightNowFragment != null) {
                    adapter.rightNowFragment.reloadData();
                }
            }
        }
    }

    @Override public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The title is set only when the host is a MainActivity whose title helper is not null.
        // Any other host leaves the title unchanged.
        if (activity instanceof MainActivity) {
            if (((MainActivity) activity).getTitleHelper() != null) {
                ((MainActivity) activity).getTitleHelper().setTitle(R.string.title_featured);
            }
        }
    }

    /**
     * Caches each page fragment in a field so that onActivityResult in the outer fragment can
     * reach the live instances.
     */
    private static final class FeaturedPagerAdapter extends FragmentStatePagerAdapter {

        Context context;

        public FeaturedPagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
            this.context = context;
        }

        /**
         * Positions 0, 1 and 2 give For You, Popular and Right Now. A null cache field is filled
         * first from a matching fragment in the activity's fragment manager, and only then with a
         * new instance. This needs the context to be a BaseActivity, or the cast throws. Any other
         * position returns a blank Fragment.
         */
        @Override public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 1:
                    if (popularFragment == null) {
                        popularFragment = (PopularFeaturedFragment) findExistingFragment(
                                ((BaseActivity) context).getSupportFragmentManager(), PopularFeaturedFragment.class);
                        if (popularFragment == null) {
                            popularFragment = PopularFeaturedFragment.newInstance();
                        }
                    }
                    fragment = popularFragment;
                    break;
                case 2:
                    if (rightNowFragment == null) {
                        rightNowFragment = (RightNowFeaturedFragment) findExistingFragment(
                                ((BaseActivity) context).getSupportFragmentManager(), RightNowFeaturedFragment.class);
                        if (rightNowFragment == null) {
                            rightNowFragment = RightNowFeaturedFragment.newInstance();
                        }
                    }
                    fragment = rightNowFragment;
                    break;
                case 0:
                    if (forYouFragment == null) {
                        forYouFragment = (ForYouFeaturedFragment) findExistingFragment(
                                ((BaseActivity) context).getSupportFragmentManager(), ForYouFeaturedFragment.class);
                        if (forYouFragment == null) {
                            forYouFragment = ForYouFeaturedFragment.newInstance();
                        }
                    }
                    fragment = forYouFragment;
                    break;
                default:
                    fragment = new Fragment();
                    break;
            }

            return fragment;
        }

        @Override public int getCount() {
            // Fixed at three, matching the three handled cases in getItem.
            return 3;
        }

        /**
         * Titles are read from string resources through the stored context. Positions outside 0 to
         * 2 fall back to the superclass title.
         */
        @Override public CharSequence getPageTitle(int position) {
            switch (position) {
                case 1:
                    return context.getString(R.string.featured_tab_for_you);
                case 2:
                    return context.getString(R.string.featured_tab_popular);
                case 0:
                    return context.getString(R.string.featured_tab_right_now);
                default:
                    return super.getPageTitle(position);
            }
        }

        PopularFeaturedFragment popularFragment;
        RightNowFeaturedFragment rightNowFragment;
        ForYouFeaturedFragment forYouFragment;

        /**
         * Returns the first fragment in the manager's list that is an instance of target. It
         * returns null when the manager or its fragment list is null, or when nothing matches.
         */
        private static Fragment findExistingFragment(FragmentManager fm, Class target) {
            if (fm != null && fm.getFragments() != null) {
                for (Fragment fragment : fm.getFragments()) {
                    if (target.isInstance(fragment)) {
                        return fragment;
                    }
                }
            }
            return null;
        }
    }
}
