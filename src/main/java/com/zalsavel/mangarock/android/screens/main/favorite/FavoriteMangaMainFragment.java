/*
 * Hosts the favorites screen as two pager tabs, "all" and "new", each with a custom tab view, a
 * count badge on the second tab, and tab text colors that follow the drag. onCreateView binds the
 * views and installs a FavoriteSyncListener as the pager adapter. A one-shot layout listener then
 * attaches the tab strip and builds the custom tab views. The adapter keeps the two child
 * fragments it creates and the badge views, so badge counts, refresh requests and sync results
 * from the children all pass through it and back into both tabs. Activity results that reach this
 * fragment are passed on to every child fragment.
 */
package com.zalsavel.mangarock.android.screens.main.favorite;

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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.ads.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens.main.MainActivity;

import java.util.List;

import zalsavel.FavoriteSyncErrorHandler;
import zalsavel.FavoriteUpdatedHandler;
import rx.Observable;
import zalsavel.TagLogger;
import zalsavel.SchedulerTransformers;

public class FavoriteMangaMainFragment extends BaseFragment {

    private static final TagLogger logger = TagLogger.builder().tag("FavoriteMangaMainFragment").build();

    @Bind(R.id.tl)
    TabLayout mTabLayout;

    @Bind(R.id.vp)
    public ViewPager mViewPager;

    /**
     * Created in onCreateView and read by the layout listener, which stores the badge views on it,
     * so it must exist before the first layout pass.
     */
    public FavoriteSyncListener tabAdapter;

    public static TagLogger getLogger() {
        return logger;
    }

    /**
     * The tab index is read back in onCreateView, and values outside 0..1 fall back to 0, so
     * newInstance(5) opens the "all" tab.
     */
    public static FavoriteMangaMainFragment newInstance(int tab) {
        Bundle args = new Bundle();
        args.putInt("child_tab", tab);
        FavoriteMangaMainFragment fragment = new FavoriteMangaMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tabs_with_pager, container, false);
        // Binding fills mTabLayout and mViewPager; both are null until this call, and every step
        // below uses them.
        ButterKnife.bind(this, view);

        this.tabAdapter = new FavoriteSyncListener(this.getChildFragmentManager(), this.getContext(), this);
        this.mViewPager.setAdapter(tabAdapter);

        // Waits for the first layout of the strip. setupWithViewPager rebuilds the tabs from the
        // adapter, so the custom views have to be installed after it, inside this listener.
        mTabLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mTabLayout.setupWithViewPager(mViewPager);
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    final TabLayout.Tab tab2 = mTabLayout.getTabAt(i);
                    FavoriteSyncListener adapter = tabAdapter;
                    // The tab views are inflated with no parent, using the context the adapter
                    // kept.
                    View tabView = LayoutInflater.from(adapter.context).inflate(R.layout.tab_with_badge, null);
                    switch (i) {
                        case 0:
                            TextView tv = (TextView) tabView.findViewById(R.id.text);
                            tv.setText(R.string.favorites_tab_all);
                            // The "all" tab shows no badge at all.
                            tabView.findViewById(R.id.badge_view).setVisibility(View.GONE);
                            break;

                        case 1:
                            TextView tv2 = (TextView) tabView.findViewById(R.id.text);
                            tv2.setText(R.string.favorites_tab_new);
                            // The badge views are kept on the adapter so updateBadgeCount can show
                            // them later. They start hidden, and a count that arrives before this
                            // point is dropped because the adapter's fields are still null.
                            adapter.badgeText = (TextView) tabView.findViewById(R.id.badge_view_text);
                            adapter.badgeView = tabView.findViewById(R.id.badge_view);
                            adapter.badgeView.setVisibility(View.GONE);
                            break;

                        default:
                            break;
                    }
                    tab2.setCustomView(tabView);
                    // Only tab 0 is painted white here; the other tab keeps the color from its
                    // layout until the first drag repaints it.
                    if (i == 0) {
                        ((TextView) tab2.getCustomView().findViewById(R.id.text)).setTextColor(FavoriteMangaMainFragment.this.getResources().getColor(android.R.color.white));
                    }
                }
                // Removing the listener makes the tab setup run once; later layout changes leave
                // the tabs as they are.
                mTabLayout.removeOnLayoutChangeListener(this);
            }
        });
        // A one-element array lets the anonymous listener change captured state; it records
        // whether the left tab was the one painted white last.
        final boolean[] leftSelected = {false};

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starting at -1, which matches no page, makes the first real drag always repaint.
            int lastPage = -1;

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 means the pager rests exactly on a page, so there is no pair of
                // tabs to blend.
                if (positionOffset <= 0.0f) {
                    return;
                }

                // Repaints only when the page or the half changes. For example, dragging from
                // offset 0.2 to 0.3 on page 0 repaints once at 0.2, and again only when the offset
                // crosses 0.5.
                if (lastPage == position && leftSelected[0] == positionOffset < 0.5) {
                    return;
                }

                // This guards against unbound views and a page with no right neighbour; with two
                // tabs, only position 0 gets past it.
                if (mTabLayout == null || position + 1 >= mTabLayout.getTabCount()) {
                    return;
                }

                lastPage = position;

                TextView leftText = ((TextView) mTabLayout.getTabAt(position).getCustomView().findViewById(R.id.text));
                TextView rightText = ((TextView) mTabLayout.getTabAt(position + 1).getCustomView().findViewById(R.id.text));

                // Below the midpoint the left tab is white and the right one is partly transparent
                // white. At offset 0.7 on page 0, tab 1 turns white, tab 0 is dimmed, and
                // leftSelected becomes false.
                if (positionOffset < 0.5f) {
                    leftText.setTextColor(getResources().getColor(android.R.color.white));
                    getResources();
                    rightText.setTextColor(0xAAFFFFFF);
                    leftSelected[0] = true;
                } else {
                    rightText.setTextColor(getResources().getColor(android.R.color.white));
                    getResources();
                    leftText.setTextColor(0xAAFFFFFF);
                    leftSelected[0] = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only a fresh fragment picks its start tab; after a restore the pager keeps the page it
        // saved.
        if (savedInstanceState == null) {
            int position = this.getArguments().getInt("child_tab", 0);
            if (position < 0 || position > 1) {
                position = 0;
            }
            this.mViewPager.setCurrentItem(position, false);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Children start activities through this fragment, as NewUpdatedFavoriteMangaFragment does
        // with request 9002, so results land here first. The list and its entries may be null, and
        // both are checked.
        List<Fragment> fragments = this.getChildFragmentManager().getFragments();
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
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The title is set only when the host is MainActivity and it has a title controller.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            if (mainActivity.getTitleController() != null) {
                mainActivity.getTitleController().setTitle(R.string.title_favorites);
            }
        }
    }

    /**
     * Told when a favorites sync has finished.
     */
    public interface UpdateListener {
        void onUpdated();
    }

    /**
     * Acts as the pager adapter and as the hub for callbacks from both child fragments and from
     * sync. FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, so
     * allFragment and newUpdatedFragment can still be null, and every handler checks them.
     */
    public static final class FavoriteSyncListener extends FragmentPagerAdapter implements NewUpdatedFavoriteMangaFragment.FavoriteListCallback, AllFavoriteMangaFragment.ContentChangeListener, UpdateListener {

        AllFavoriteMangaFragment allFragment;
        NewUpdatedFavoriteMangaFragment newUpdatedFragment;
        Context context;
        /**
         * Used to bind the sync to a lifecycle and to reach the host activity; a null value turns
         * sync and reload callbacks into no-ops.
         */
        BaseFragment parentFragment;

        /**
         * Set by the layout listener in onCreateView; null until the tabs are built.
         */
        View badgeView;
        TextView badgeText;

        public FavoriteSyncListener(FragmentManager fm, Context context, FavoriteMangaMainFragment fragment) {
            super(fm);
            this.context = context;
            this.parentFragment = fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Each child gets this adapter as its listener or callback so it can report back. The
            // default branch is not reached, because getCount returns 2.
            switch (position) {
                case 0:
                    Fragment fragment = AllFavoriteMangaFragment.newInstance();
                    allFragment = (AllFavoriteMangaFragment) fragment;
                    allFragment.listener = this;
                    return fragment;
                case 1:
                    Fragment fragment2 = NewUpdatedFavoriteMangaFragment.newInstance();
                    newUpdatedFragment = (NewUpdatedFavoriteMangaFragment) fragment2;
                    newUpdatedFragment.callback = this;
                    return fragment2;
                default:
                    return new Fragment();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }


        @Override
        public void updateBadgeCount(int count) {
            // A positive count shows the badge with its number, so 3 shows "3". Zero or a negative
            // count hides the badge and leaves the old text in place.
            if (count > 0) {
                if (badgeText != null) {
                    badgeText.setText(String.valueOf(count));
                }
                if (badgeView != null) {
                    badgeView.setVisibility(View.VISIBLE);
                }

            } else if (badgeView != null) {
                badgeView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRefreshRequested() {
            if (parentFragment != null) {
                // The repository sync is bound to the parent fragment's lifecycle and delivered on
                // the main thread. Its result and its error go to handlers built around this
                // adapter.
                Observable<Boolean> observable = RepositoryManager.getInstance().getMangaRepository().sync();
                Observable boundObservable = (Observable) parentFragment.<Boolean>bindToLifecycle().call(observable);
                ((Observable) SchedulerTransformers.mainThread().call(boundObservable)).subscribe(new FavoriteUpdatedHandler(this), new FavoriteSyncErrorHandler(this));
            }
        }

        @Override
        public void onFavoritesChanged() {
            // Does the same work as refreshTabs, but only while a parent fragment is set.
            if (parentFragment != null) {
                if (allFragment != null) {
                    allFragment.saveScrollPosition();
                    allFragment.reloadData();
                }
                if (newUpdatedFragment != null) {
                    newUpdatedFragment.saveScrollPosition();
                    newUpdatedFragment.reloadData();
                }
            }
        }

        /**
         * The sync has stored the new chapters: the drawer badge and both tabs are loaded again.
         */
        @Override
        public void onUpdated() {
            // Returns when the parent fragment is not attached to an activity, since both
            // follow-up steps need it.
            if (parentFragment == null || parentFragment.getActivity() == null) {
                return;
            }
            if (parentFragment.getActivity() instanceof BaseDrawerActivity) {
                ((BaseDrawerActivity) parentFragment.getActivity()).observeFavoritesBadge();
            }
            refreshTabs();
        }

        /**
         * The sync failed: the user is told, and both tabs show what is stored (which also ends
         * their refresh indicator).
         */
        public void onSyncFailed() {
            if (parentFragment == null || parentFragment.getActivity() == null) {
                return;
            }
            if (parentFragment.getActivity() instanceof BaseActivity) {
                ((BaseActivity) parentFragment.getActivity()).showToast(R.string.generic_error);
            }
            refreshTabs();
        }

        /**
         * Each tab saves its scroll position before reloading so it can return to the same spot
         * once the new data arrives.
         */
        public void refreshTabs() {
            if (allFragment != null) {
                allFragment.saveScrollPosition();
                allFragment.reloadData();
            }
            if (newUpdatedFragment != null) {
                newUpdatedFragment.saveScrollPosition();
                newUpdatedFragment.reloadData();
            }
        }

    }

}
