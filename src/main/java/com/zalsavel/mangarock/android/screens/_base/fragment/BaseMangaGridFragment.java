/*
 * Shows a cursor-backed grid of manga items with section headers, an optional side-bar indexer,
 * search, and empty, no-result and error panels. onCreateView builds a GridLayoutManager whose
 * column count comes from screen width, and onResume calls loadData while dataLoaded is false.
 * loadData swaps in a zero-item placeholder adapter, subscribes to the subclass's createLoader and
 * hands each cursor to onCursorLoaded; onDataLoaded, available to subclasses, then installs or
 * refreshes the real adapter, registers dataObserver and restores the saved scroll position. Typed
 * search text is debounced 500 ms through WeakHandler, which calls applyQuery; applyQuery empties
 * the adapter and loads again.
 */
package com.zalsavel.mangarock.android.screens._base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens._shared.RecentSearchView;
import com.zalsavel.mangarock.android.views.SectionIndexerSideBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import zalsavel.AppPreferences;
import zalsavel.MangaListPreferences;
import rx.functions.Action1;
import zalsavel.CursorAdapterBase;
import zalsavel.LogUtils;
import zalsavel.GridSpacingDecoration;
import zalsavel.ItemActionListener;
import zalsavel.MangaGridClickListener;
import zalsavel.MangaGridRefreshListener;
import android.support.v4.view.MenuItemCompat;
import zalsavel.NetworkStatus;
import rx.Observable;
import zalsavel.ReflectionHelper;
import zalsavel.SchedulerTransformers;
import zalsavel.SectionCursorAdapter;
import zalsavel.SectionItem;
import com.zalsavel.mangarock.android.app.App;

@SuppressWarnings("unchecked")
public abstract class BaseMangaGridFragment extends BaseFragment implements SectionIndexerSideBar.FastScrollListener {
    /**
     * Number of grid spans from calculateColumnCount. It is recomputed on rotation and copied into
     * adapter.columns whenever the adapter is reused.
     */
    protected int columnCount;
    @Bind(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @Bind(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.progress)
    protected ProgressBar mLoadingView;
    @Bind(R.id.tv_title_header)
    protected TextView mSectionHeader;
    @Bind(R.id.sectionIndexerSideBar)
    protected SectionIndexerSideBar mSectionIndexerSideBar;
    /**
     * The error panel and its image and message are found lazily by showError, which inflates
     * their stub on first use; they stay null until an error is shown.
     */
    protected ViewGroup errorView;
    protected TextView errorMessageText;
    protected ImageView errorImage;
    /**
     * Set by showEmptyState from its inflated stub; resetSearch uses them directly.
     */
    protected View emptyView;
    protected TextView emptyMessageText;
    protected RecentSearchView recentSearchView;
    protected CursorAdapterBase adapter;
    protected MenuItem actionMenuItem;
    protected MenuItem searchMenuItem;
    /**
     * Visibility of each menu item by index, recorded by hideMenuItems when search expands. It is
     * restored only if the menu still has the same number of items.
     */
    protected List<Boolean> menuVisibilityStates;
    /**
     * Set true only at the end of onDataLoaded. onResume loads only while it is false, and
     * onDestroyView plus activity results 1001 and 1006 clear it.
     */
    protected AtomicBoolean dataLoaded = new AtomicBoolean();
    /**
     * The applied query; applyQuery turns an empty query into null. While it is non-empty,
     * updateRefreshState leaves pull-to-refresh as it is.
     */
    protected String searchQuery;
    protected String lastTypedText;


    /**
     * Carries the debounced search text as message 0; see setupSearchMenu.
     */
    protected WeakHandler uiHandler;

    private int lastOrientation;
    private GridSpacingDecoration gridSpacingDecoration;
    /**
     * Adapter position and pixel offset of the top grid item. Written by saveScrollPosition and by
     * state restore, and applied by restoreScrollPosition, which then resets the position to 0.
     */
    private int savedTopPosition = 0, savedTopOffset = 0;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same keys are read back in onViewStateRestored, defaulting to 0.
        outState.putInt("last-top", savedTopPosition);
        outState.putInt("last-top-offset", savedTopOffset);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Null on first creation, so the fields keep their 0 defaults.
        if (savedInstanceState != null) {
            savedTopPosition = savedInstanceState.getInt("last-top", 0);
            savedTopOffset = savedInstanceState.getInt("last-top-offset", 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu would not be called for this
        // fragment.
        setHasOptionsMenu(true);
        // The handler reaches the fragment only through a WeakReference, so a pending delayed
        // query does not hold it.
        uiHandler = new WeakHandler(this);
    }

    /**
     * Created once each, by showNoResult and onDataLoaded, and then kept.
     */
    View placeholderView, noResultView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_overview, container, false);
        // Fills the @Bind fields from the new root; every step below relies on them.
        ButterKnife.bind(this, rootView);
        final GridLayoutManager manager;

        // Recorded so onConfigurationChanged can ignore configuration changes that do not change
        // orientation.
        lastOrientation = App.getInstance().component.getContext().getResources().getConfiguration().orientation;
        // Example: width 1080 px, item width 300 px and margin 16 px give (1080 - 16) / (300 + 16)
        // = 1064 / 316 = 3 columns after integer division.
        columnCount = calculateColumnCount();
        manager = new GridLayoutManager(getContext(), columnCount);
        // The footer (the last position when hasFooter is set), full-span items and section header
        // rows take the whole row. Every other item takes one column, and so does every position
        // while there is no adapter yet.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                if (adapter == null) return 1;

                final SectionCursorAdapter r = adapter;
                boolean isLastPosition = r.hasFooter && position == (r.getItemCount() - 1);
                if (isLastPosition || adapter.isFullSpan(position) || adapter.hasSection(position)) {
                    return columnCount;
                }

                return 1;
            }
        });

        // Item spacing
        gridSpacingDecoration = new GridSpacingDecoration();
        // Configured with the same value as columnCount, from the screen width and card margin;
        // onConfigurationChanged reconfigures it on rotation.
        gridSpacingDecoration.configure(calculateColumnCount(), getResources().getDisplayMetrics().widthPixels, getResources().getDimensionPixelSize(R.dimen.card_margin));
        mRecyclerView.addItemDecoration(gridSpacingDecoration);

        mRecyclerView.setLayoutManager(manager);

        RecyclerView.RecycledViewPool cachedViews = mRecyclerView.getRecycledViewPool();
        // The pool for view type -2 holds one screen of rows plus 3, times the column count.
        // Example: height 1920 px and item height 316 px give 1920 / 316 = 6 rows, plus 3 is 9,
        // times 3 columns is 27 views.
        int itemheight = getResources().getDimensionPixelOffset(R.dimen.grid_item_width) + getResources().getDimensionPixelSize(R.dimen.card_margin);
        int recyclableCount = calculateColumnCount() * ((getResources().getDisplayMetrics().heightPixels / itemheight) + 3);
        cachedViews.setMaxRecycledViews(-2, recyclableCount);

        final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            // Starts at -1 so the first scroll that has a visible item triggers a header update.
            int lastFirstVisiblePosition = -1;

            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastFirstVisiblePosition = syncSectionHeader(manager, lastFirstVisiblePosition);
            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);
        manager.findFirstCompletelyVisibleItemPosition();

        if (adapter != null) {
            // a new view for this fragment: the kept adapter reports to it again
            adapter.registerAdapterDataObserver(dataObserver);
        }
        updateSectionIndexer();

        // Pull-to-refresh fires after a drag of the screen_margin dimension.
        mRefreshLayout.setDistanceToTriggerSync((int) getResources().getDimension(R.dimen.screen_margin));
        mRefreshLayout.setOnRefreshListener(() -> {
            // A manual refresh starts again at the top, so restoreScrollPosition after the load
            // scrolls to position 0.
            savedTopPosition = 0;
            loadContent();
        });

        // Until a load finishes, only the spinner shows and all three state panels are hidden.
        mLoadingView.setVisibility(View.VISIBLE);
        setContentVisibility(false, false, false);

        return rootView;
    }

    /**
     * Returns the position the scroll listener should remember. The header text changes only when
     * the first visible position differs from the last one, is at least 0, and the adapter reports
     * a section for it.
     */
    private int syncSectionHeader(GridLayoutManager manager, int lastFirstVisiblePosition) {
        int firstVisiblePosition = manager.findFirstVisibleItemPosition();
        if (lastFirstVisiblePosition == firstVisiblePosition) {
            return lastFirstVisiblePosition;
        }
        if (adapter == null) {
            return firstVisiblePosition;
        }

        // -1 when nothing is laid out, for example with the zero-item placeholder adapter.
        if (firstVisiblePosition < 0) {
            return firstVisiblePosition;
        }

        SectionItem section = adapter.getSection(firstVisiblePosition);
        if (section == null) {
            return firstVisiblePosition;
        }

        mSectionHeader.setText(section.text);
        return firstVisiblePosition;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Puts an applied query back into the search view after returning to the fragment.
        updateSearchView();

        if (!dataLoaded.get()) {
            loadData();
        }
    }

    @Override
    public void onPause() {
        // Saved before pausing so the value is current for onSaveInstanceState and for
        // restoreScrollPosition after the next load.
        saveScrollPosition();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The observer writes to this view's header and side bar, so it is detached along with the
        // view. The adapter itself survives for the next view, which registers it again in
        // onCreateView.
        if (adapter != null) {
            adapter.swapData(null, null);
            adapter.unregisterAdapterDataObserver(dataObserver);
        }
        // the data went with the view: a new view loads it again
        dataLoaded.set(false);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.swapData(null, null);
        }
        // Sort preferences are reset when the fragment is destroyed and also by resetSearch.
        MangaListPreferences.resetSortPreferences();
        super.onDestroy();
    }

    /**
     * Only onChanged is overridden, so only whole-data change notifications refresh the header,
     * side bar and search item; range notifications do nothing here.
     */
    protected RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public final void onChanged() {
            super.onChanged();
            List<SectionItem> sections = adapter.getSections();
            // Example: a list without sections hides the header and clears its text, even when the
            // list has data.
            boolean isCollapsed = sections == null || sections.isEmpty();
            updateSectionIndexer();

            mSectionHeader.setVisibility(adapter.getDataCount() == 0 || isCollapsed ? View.GONE : View.VISIBLE);
            mSectionHeader.setText(isCollapsed ? "" : sections.get(0).text);

            if (searchMenuItem != null) {
                // Searching is offered only while the adapter has data rows.
                searchMenuItem.setEnabled(adapter.getDataCount() > 0);
            }

            // A hook for subclasses, called after the base updates on every full change.
            onDataChanged();
        }
    };

    private void updateSectionIndexer() {
        // The side bar shows only when the subclass enables it and an adapter exists. The grid
        // gets right padding equal to the side bar's width so the bar does not cover items, and
        // the padding is removed again when the bar is hidden.
        if (isSectionIndexerEnabled() && adapter != null) {
            mSectionIndexerSideBar.setVisibility(View.VISIBLE);
            mSectionIndexerSideBar.setOnFastScroll(this);
            int paddingEnd = getResources().getDimensionPixelOffset(R.dimen.side_bar_width);
            mRecyclerView.setPadding(0, 0, paddingEnd, 0);
            mSectionIndexerSideBar.setSectionIndexer(adapter);
        } else {
            mSectionIndexerSideBar.setVisibility(View.GONE);
            mRecyclerView.setPadding(0, 0, 0, 0);
        }
    }

    public abstract Class<? extends Activity> getActivityClass();

    public abstract void loadContent();

    /**
     * Hides the empty panel, resets sort preferences and the action icon, empties the adapter and
     * loads again.
     */
    public final void resetSearch() {
        emptyView.setVisibility(View.GONE);
        emptyMessageText.setText("");
        MangaListPreferences.resetSortPreferences();
        if (actionMenuItem != null) {
            actionMenuItem.setIcon(R.drawable.ic_action_search_24px);
        }

        if (adapter != null) {
            adapter.swapData(null, null);
        }
        loadData();
    }

    protected final void showEmptyState(String message) {
        // With no message and no panel inflated yet, there is nothing to hide, so it returns
        // without inflating the stub.
        if (emptyView == null && TextUtils.isEmpty(message)) return;

        View parentView = getView();
        if (parentView != null) {
            // A ViewStub leaves the layout once inflated, so this lookup returns null after the
            // first time and the panel is inflated only once.
            ViewStub v = (ViewStub) parentView.findViewById(R.id.emptyContainer);
            if (v != null) {
                View emptyLayout = v.inflate();
                emptyView = ButterKnife.findById(emptyLayout, R.id.emptyView);
                emptyMessageText = ButterKnife.findById(emptyLayout, R.id.tvDescription);
                emptyView.findViewById(R.id.btnReset).setOnClickListener(MangaGridClickListener.create(this));
            }
        }

        // An empty message hides the panel and restores the search icon; any other text shows the
        // panel and switches the action item to the refresh icon.
        if (TextUtils.isEmpty(message)) {
            emptyMessageText.setText("");
            emptyView.setVisibility(View.GONE);
            if (actionMenuItem != null) {
                actionMenuItem.setIcon(R.drawable.ic_action_search_24px);
            }
        } else {
            emptyMessageText.setText(message);
            emptyView.setVisibility(View.VISIBLE);
            if (actionMenuItem != null) {
                actionMenuItem.setIcon(R.drawable.ic_action_refresh_24px);
            }
        }
    }

    public boolean supportsSearch() {
        return false;
    }

    protected FrameLayout emptyStateContainer, noResultContainer;

    /**
     * Width minus one margin, divided by item width plus margin, rounded down. A screen narrower
     * than one item plus two margins gives 0.
     */
    private int calculateColumnCount() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.grid_item_normal_width);
        int margin = getResources().getDimensionPixelSize(R.dimen.card_margin);

        return (screenWidth - margin) / (itemWidth + margin);
    }

    /**
     * Reloads after request 2406, which onOptionsItemSelected uses for the settings activity,
     * returns RESULT_OK; after request 9002 returns 100 or 101; and after requests 1001 or 1006
     * with any result. Only the last case also clears dataLoaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2406 && resultCode == Activity.RESULT_OK) {
            if (adapter != null) {
                adapter.swapData(null, null);
            }
            loadData();
        } else if (requestCode == 9002) {
            if (resultCode == 101 || resultCode == 100) {
                if (adapter != null) {
                    adapter.swapData(null, null);
                }
                loadData();
            }
        } else if (requestCode == 1001
                || requestCode == 1006) {
            dataLoaded.set(false);
            if (adapter != null) {
                adapter.swapData(null, null);
            }
            loadData();
        }
    }

    /**
     * Does nothing when there is no applied query; otherwise it shows the query expanded in the
     * search view and drops its focus.
     */
    private void updateSearchView() {
        if (searchMenuItem == null) {
            return;
        }

        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        if (searchView != null && !TextUtils.isEmpty(searchQuery)) {
            searchView.setQuery(searchQuery, false);
            searchView.setIconified(false);
            searchView.clearFocus();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        updateSearchView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Returns when the fragment is not attached, leaving the menu untouched.
        if (!isAdded()) return;

        super.onCreateOptionsMenu(menu, inflater);
        // Clears items added by others before inflating this fragment's menu, so the two menu
        // fields refer to this inflation.
        menu.clear();
        inflater.inflate(R.menu.menu_action, menu);
        actionMenuItem = menu.findItem(R.id.action_settings);
        // The settings item is visible only when the subclass names an activity to open.
        actionMenuItem.setVisible(getActivityClass() != null);

        if (supportsSearch()) {
            if (actionMenuItem != null) {
                actionMenuItem.setIcon(R.drawable.ic_action_refresh_24px);
            }
        } else if (actionMenuItem != null) {
            actionMenuItem.setIcon(R.drawable.ic_action_search_24px);
        }


        searchMenuItem = menu.findItem(R.id.action_search);
        setupSearchMenu(menu);

        // Search starts disabled when there is nothing to search; onDataLoaded and dataObserver
        // enable it later.
        if (adapter == null || adapter.getItemCount() == 0) {
            searchMenuItem.setEnabled(false);
        }
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        // With a null menu, restoreMenuItems returns at once, so this only resets the refresh
        // state, the recent-search view, the footer flag and the query.
        if (!isDetached()) {
            resetSearchMenu(null);
        }
    }

    /**
     * Inflates the recent-search stub on the first call only. Later calls, or calls without a
     * view, leave recentSearchView as it was.
     */
    protected final void initRecentSearch() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.recentStateContainer);
        if (viewStub != null) {
            View recentView = viewStub.inflate();
            recentSearchView = (RecentSearchView) ButterKnife.findById(recentView, R.id.recentSearchView);
        }
    }

    /**
     * When search is enabled, expanding the item disables refresh, attaches the recent-search list
     * and hides the other menu items, saving their visibility. Collapsing undoes all of this
     * through resetSearchMenu.
     */
    public void setupSearchMenu(final Menu menu) {
        if (isSearchMenuEnabled()) {
            searchMenuItem.setVisible(true);
            final SearchView searchView = (SearchView) searchMenuItem.getActionView();
            searchView.setQueryHint(getString(R.string.search_hint));

            // Allows the expanded search view to span the full screen width;
            // onConfigurationChanged updates this on rotation.
            int maxWidth = getResources().getDisplayMetrics().widthPixels;
            searchView.setMaxWidth(maxWidth);

            MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public final boolean onMenuItemActionExpand(MenuItem item) {
                    disableRefresh();
                    attachSearchView((SearchView) searchMenuItem.getActionView());
                    hideMenuItems(menu);
                    return true;
                }

                @Override
                public final boolean onMenuItemActionCollapse(MenuItem item) {
                    lastTypedText = "";
                    resetSearchMenu(menu);
                    return true;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public final boolean onQueryTextSubmit(String query) {
                    lastTypedText = query;
                    if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).hideKeyboard(searchView);
                    }
                    // Cancels any pending debounced query so the submitted text is applied once,
                    // immediately.
                    uiHandler.removeMessages(0);

                    // A footer row is added only when the subclass enables search results, the
                    // query is non-empty and the search view is enabled; it is set before
                    // applyQuery reloads.
                    adapter.hasFooter = isSearchResultEnabled() && query != null
                            && query.length() > 0 && searchView.isEnabled();
                    applyQuery(query);
                    if (!TextUtils.isEmpty(query)) {
                        AppPreferences.addRecentSearch(query);
                    }
                    return true;
                }

                @Override
                public final boolean onQueryTextChange(String newText) {
                    lastTypedText = newText;
                    // The recent list is hidden while text is typed. Cleared text brings it back:
                    // it is attached on first use, or its history is refreshed when it is enabled.
                    if (!TextUtils.isEmpty(newText)) {
                        if (recentSearchView != null) {
                            recentSearchView.setVisibility(View.GONE);
                        }
                    } else {
                        if (recentSearchView == null) {
                            attachSearchView((SearchView) searchMenuItem.getActionView());
                        } else if (recentSearchView.isEnabled()) {
                            recentSearchView.updateHistory();
                        }
                    }

                    if (adapter == null) {
                        return true;
                    }

                    // Debounce: every change replaces the pending message 0, so a query is applied
                    // only after 500 ms without further typing. Example: typing "a" then "b"
                    // quickly removes the "a" message, and only "ab" reaches applyQuery.
                    Message msg = uiHandler.obtainMessage(0, newText);
                    uiHandler.removeMessages(0);
                    uiHandler.sendMessageDelayed(msg, 500);
                    adapter.hasFooter = isSearchResultEnabled() && newText != null
                            && newText.length() > 0 && searchView.isEnabled();

                    return true;
                }
            });
        } else {
            searchMenuItem.setVisible(false);
        }
    }

    /**
     * Restores refresh, hides and disables the recent list, brings menu items back, drops the
     * footer and clears the query, but does not reload the data.
     */
    private void resetSearchMenu(Menu menu) {
        updateRefreshState();
        if (recentSearchView != null) {
            recentSearchView.setVisibility(View.GONE);
            recentSearchView.setEnabled(false);
        }
        restoreMenuItems(menu);

        if (adapter != null) {
            adapter.hasFooter = false;
        }
        searchQuery = null;
    }

    /**
     * Records each item's visibility by index before hiding it, for restoreMenuItems.
     */
    protected final void hideMenuItems(Menu menu) {
        if (menuVisibilityStates == null) {
            menuVisibilityStates = new ArrayList<>();
        } else {
            menuVisibilityStates.clear();
        }
        for (int i = 0; i < menu.size(); i++) {
            menuVisibilityStates.add(menu.getItem(i).isVisible());
            menu.getItem(i).setVisible(false);
        }
    }

    private void restoreMenuItems(Menu menu) {
        // Skips restoring when nothing was recorded, no menu is given, or the item count changed,
        // since the stored flags are matched by index.
        if (menuVisibilityStates == null || menu == null || menu.size() != menuVisibilityStates.size()) {
            return;
        }
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(menuVisibilityStates.get(i));
        }
    }

    /**
     * Inflates the recent-search view if needed, links it to the search view, reloads its history
     * and enables it.
     */
    protected final void attachSearchView(SearchView searchView) {
        initRecentSearch();
        recentSearchView.setSearchView(searchView);
        recentSearchView.updateHistory();
        recentSearchView.setEnabled(true);
    }

    public boolean isSearchResultEnabled() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                // The request code 2406 is matched in onActivityResult to reload after the
                // settings activity returns.
                launchActivity(2406, getActivityClass());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public boolean isSearchMenuEnabled() {
        return true;
    }

    /**
     * A click with data records the current query as a recent search and then calls onItemClicked.
     * A long click calls the subclass's onItemClick. Null data is ignored, and on a long click it
     * is also logged.
     */
    private ItemActionListener itemClickListener = new ItemActionListener() {
        @Override
        public final void onItemClick(View v, Object data) {
            if (data == null) {
                return;
            }
            if (!TextUtils.isEmpty(searchQuery)) {
                AppPreferences.addRecentSearch(searchQuery);
            }
            onItemClicked(data);
        }

        @Override
        public final void onItemLongClick(View v, Object data) {
            if (data == null) {
                logger.w("BaseMangaGridFragment", "Data is null. Please check!");
                return;
            }
            BaseMangaGridFragment.this.onItemClick(v, data);
        }
    };

    public abstract void onItemClicked(Object data);

    public abstract void onItemClick(View v, Object data);

    /**
     * Steps run in order: set the adapter's ad flag, lock refresh and the action item, show the
     * spinner over a zero-item placeholder adapter, then subscribe to the loader. Both the success
     * and the error callback unlock refresh and the action item, and hide the spinner.
     */
    public void loadData() {
        try {
            if (adapter != null) {
                SectionCursorAdapter sectionAdapter = adapter;
                boolean adsEnabled;
                // When login is required, showAds is the negation of the Boolean returned by a
                // reflective static call; otherwise it is false. If the call fails, the cause is
                // rethrown, and the outer catch passes it on unchecked.
                if (isLoginRequired()) {
                    boolean reflectedValue;
                    try {
                        reflectedValue = (Boolean) ((Class) ReflectionHelper.resolve(new char[]{})).getMethod("", null).invoke(null, null);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    adsEnabled = !reflectedValue;
                } else {
                    adsEnabled = false;
                }
                sectionAdapter.showAds = adsEnabled;
            }
            mRefreshLayout.setEnabled(false);
            if (actionMenuItem != null) {
                actionMenuItem.setEnabled(false);
            }
            mLoadingView.setVisibility(View.VISIBLE);
            setContentVisibility(false, false, false);
            // The placeholder has no items, so the grid is empty while loading. It is created once
            // and shared with showNoResult.
            if (placeholderAdapter == null) {
                placeholderAdapter = new EmptyAdapter();
            }
            mRecyclerView.setAdapter(placeholderAdapter);
            Observable<Cursor> loader = createLoader();
            // The loader goes through bindToLifecycle's transformer first, then
            // SchedulerTransformers.mainThread, before the two callbacks are subscribed.
            Observable scheduledLoader = (Observable) this.<Cursor>bindToLifecycle().call(loader);
            ((Observable) SchedulerTransformers.mainThread().call(scheduledLoader))
                    .subscribe(new Action1<Cursor>() {
                                   @Override
                                   public final void call(Cursor cursor) {
                                       updateRefreshState();
                                       if (actionMenuItem != null) {
                                           actionMenuItem.setEnabled(true);
                                       }
                                       // When the activity is gone or finishing, it returns after
                                       // re-enabling the controls and before touching the content
                                       // views, so the spinner is left as it was.
                                       if (getActivity() == null || getActivity().isFinishing()) {
                                           return;
                                       }

                                       setContentVisibility(false, false, false);
                                       onCursorLoaded(cursor);
                                       if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                                           mRefreshLayout.setRefreshing(false);
                                       }
                                       mLoadingView.setVisibility(View.GONE);
                                   }
                               },
                            new Action1<Throwable>() {
                                @Override
                                public final void call(Throwable throwable) {
                                    updateRefreshState();
                                    if (actionMenuItem != null) {
                                        actionMenuItem.setEnabled(true);
                                    }
                                    showError(throwable, false);
                                    mLoadingView.setVisibility(View.GONE);

                                    if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                                        mRefreshLayout.setRefreshing(false);
                                    }
                                }
                            });
        } catch (Throwable thrown) {
            // Passes any throwable on unchanged, checked ones included, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    private RecyclerView.Adapter<RecyclerView.ViewHolder> placeholderAdapter = null;

    public abstract void onCursorLoaded(Cursor cursor);

    public abstract Observable<Cursor> createLoader();

    public abstract boolean isLoginRequired();

    /**
     * Empties the adapter and loads again with the current query.
     */
    public final void reloadData() {
        if (adapter != null) {
            adapter.swapData(null, null);
        }
        loadData();
    }

    public final void applyQuery(String query) {
        // Example: an empty query "" is stored as null, so the next load is unfiltered and
        // pull-to-refresh can be enabled again.
        searchQuery = TextUtils.isEmpty(query) ? null : query;

        if (adapter != null) {
            adapter.swapData(null, null);
        }
        loadData();
    }

    /**
     * Returns without changes when there is no context or the activity is finishing or destroyed.
     * Empty data with no query shows the empty state. Empty data with a query shows the no-result
     * panel when hasNoResultView is true. Otherwise the data, even if empty, is installed in the
     * grid.
     */
    protected final void onDataLoaded(final Cursor data, List<SectionItem> sections) {
        if (getContext() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        if (data == null || data.getCount() == 0) {
            if (TextUtils.isEmpty(searchQuery)) {
                showNoResult();
                return;
            }
            if (hasNoResultView()) {
                if (adapter != null) {
                    adapter.swapData(null, null);
                }

                if (noResultContainer == null) {
                    // Inflates the no-result stub on first use; the default no-result view comes
                    // from createErrorView.
                    noResultContainer = (FrameLayout) this.findViewById(R.id.stub_no_result, R.id.noResultContainer);
                }
                if (noResultView == null) {
                    noResultView = createErrorView(noResultContainer);
                    if (noResultView != null) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                        noResultView.setLayoutParams(params);
                        noResultContainer.addView(noResultView);
                    }
                }
                mSectionHeader.setVisibility(View.GONE);
                setContentVisibility(false, true, false);
                return;
            }
        }

        // An existing adapter is reused with new column and section data, unless the cursor is a
        // MatrixCursor. In that case a new adapter is created, and the old one is unregistered
        // first so it no longer updates this view.
        if (adapter != null && !(data instanceof MatrixCursor)) {
            // reuse existing adapter
            adapter.columns = columnCount;
            adapter.swapData(data, sections);
        } else {
            if (adapter != null) {
                adapter.unregisterAdapterDataObserver(dataObserver);
            }
            adapter = createAdapter(data, sections);
            adapter.itemListener = itemClickListener;
            adapter.registerAdapterDataObserver(dataObserver);
            mRecyclerView.setAdapter(adapter);
        }
        // Needed in both branches because loadData had swapped in the placeholder adapter.
        mRecyclerView.setAdapter(adapter);
        setContentVisibility(false, false, false);

        if (searchMenuItem != null) {
            searchMenuItem.setEnabled(true);
        }
        dataLoaded.set(true);
        if (mRecyclerView != null) {
            // Posted rather than called, so the scroll runs after this method returns and the
            // recycler has the new adapter.
            mRecyclerView.postDelayed(this::restoreScrollPosition, 0);
        }
    }

    public abstract CursorAdapterBase createAdapter(Cursor data, List<SectionItem> sections);

    /**
     * Shows the empty-state panel over a zero-item grid, empties the adapter, disables search and
     * hides the section header.
     */
    public void showNoResult() {
        if (placeholderAdapter == null) {
            placeholderAdapter = new EmptyAdapter();
        }
        mRecyclerView.setAdapter(placeholderAdapter);
        if (adapter != null) {
            adapter.swapData(null, null);
        }

        if (searchMenuItem != null) {
            searchMenuItem.setEnabled(false);
        }
        if (emptyStateContainer == null) {
            emptyStateContainer = (FrameLayout) this.findViewById(R.id.stub_empty_state, R.id.emptyStateContainer);
        }

        // The empty view is built only once; rotation rebuilds it through onConfigurationChanged.
        if (placeholderView == null) {
            attachNoResultView();
        }

        mSectionHeader.setVisibility(View.GONE);
        setContentVisibility(true, false, false);
        updateRefreshState();
    }

    private void attachNoResultView() {
        // The container is emptied before adding, so a repeated call replaces the view instead of
        // stacking it. With the default createEmptyView, which returns null, nothing is attached
        // and placeholderView stays null.
        placeholderView = createEmptyView(emptyStateContainer);
        if (placeholderView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            placeholderView.setLayoutParams(params);
            emptyStateContainer.removeAllViews();
            emptyStateContainer.addView(placeholderView);
        }
    }

    public boolean hasNoResultView() {
        return true;
    }

    public View createEmptyView(FrameLayout container) {
        return null;
    }

    /**
     * Inflated with the no-result container as parent for layout parameters but not attached;
     * onDataLoaded adds it itself.
     */
    protected View createErrorView(FrameLayout errorView) {
        return LayoutInflater.from(getContext()).inflate(R.layout.inflate_loading_list_item, errorView, false);
    }

    /**
     * Always logs the error. The error panel appears only when there are no items or showAnyway is
     * set, with a connection message when offline and a generic one otherwise. The header, the
     * spinner and the refresh indicator are cleared in every case.
     */
    protected final void showError(Throwable t, boolean showAnyway) {
        LogUtils.error(t, "display loading error");
        if (adapter == null || adapter.getItemCount() == 0 || showAnyway) {
            if (errorView == null) {
                errorView = (ViewGroup) this.findViewById(R.id.stub_loading, R.id.loadingContainer);
                errorImage = (ImageView) this.findViewById(R.id.stub_loading, R.id.ivLoadingImage);
                errorMessageText = (TextView) this.findViewById(R.id.stub_loading, R.id.tvLoadingMessage);
                // Retry is wired once, when the panel is first inflated.
                errorView.findViewById(R.id.btnRetry).setOnClickListener(MangaGridRefreshListener.create(this));
            }

            if (errorImage != null && errorMessageText != null) {
                if (!NetworkStatus.isConnected()) {
                    errorImage.setImageResource(R.drawable.ic_connection_error);
                    errorMessageText.setText(R.string.no_connection_message);
                } else {
                    errorImage.setImageResource(R.drawable.ic_default_error);
                    errorMessageText.setText(R.string.default_error_message);
                }
                setContentVisibility(false, false, true);
            }
        }
        mSectionHeader.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);

        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    protected final void handleLoadError(Throwable t) {
        showError(t, false);
    }

    /**
     * Each flag controls one panel; panels whose stubs were never inflated are still null and are
     * skipped.
     */
    public void setContentVisibility(boolean emptyViewVisible, boolean noResultVisible, boolean errorVisible) {
        if (emptyStateContainer != null) {
            emptyStateContainer.setVisibility(emptyViewVisible ? View.VISIBLE : View.GONE);
        }
        if (noResultContainer != null) {
            noResultContainer.setVisibility(noResultVisible ? View.VISIBLE : View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(errorVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The view viewId of this fragment's layout, inflating the ViewStub stubId first while it is
     * still in the layout; null without a view.
     */
    protected final View findViewById(int stubId, int viewId) {
        View rootView = getView();
        if (rootView == null) {
            return null;
        }
        View stub = rootView.findViewById(stubId);
        // After the first inflation the stub is gone, so later calls only look up viewId.
        if (stub instanceof ViewStub) {
            ((ViewStub) stub).inflate();
        }
        return rootView.findViewById(viewId);
    }

    protected final void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    protected final void disableRefresh() {
        mRefreshLayout.setEnabled(false);
    }

    /**
     * Only ever enables pull-to-refresh, and only when no query is applied; with a query, the
     * current state is kept.
     */
    public void updateRefreshState() {
        if (TextUtils.isEmpty(searchQuery)) {
            mRefreshLayout.setEnabled(true);
        }
    }

    public final String getQuery() {
        return searchQuery;
    }

    public boolean isSectionIndexerEnabled() {
        return false;
    }

    public void onDataChanged() {
    }

    @Override
    public final void onFastScroll(int position) {
        GridLayoutManager manager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        int margin = getResources().getDimensionPixelOffset(R.dimen.card_margin);
        // The negative card margin places the target item one margin below the top edge.
        manager.scrollToPositionWithOffset(position, -margin);
    }

    @Override
    public final void onFastScrollStart() {
        // Refresh is disabled during fast scrolling so dragging the side bar cannot trigger a
        // pull-to-refresh; onFastScrollStop restores it through updateRefreshState.
        mRefreshLayout.setEnabled(false);
    }

    @Override
    public final void onFastScrollStop() {
        updateRefreshState();
    }

    /**
     * Scrolls to the saved position and offset. For a position above 0, the header shows the
     * section reported for the position before it. When no section is found there, it returns
     * before the saved position is reset to 0.
     */
    public final void restoreScrollPosition() {
        GridLayoutManager manager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        manager.scrollToPositionWithOffset(savedTopPosition, savedTopOffset);
        if (savedTopPosition > 0) {
            SectionItem section = adapter.getSection(savedTopPosition - 1);
            if (section == null) {
                return;
            }
            mSectionHeader.setText(section.text);
        }
        savedTopPosition = 0;
    }

    public final void saveScrollPosition() {
        if (mRecyclerView != null) {
            GridLayoutManager manager = ((GridLayoutManager) mRecyclerView.getLayoutManager());
            // Prefers the first fully visible item. When none is fully visible but items exist, it
            // takes the item after the first partly visible one; example: item 4 is partly
            // visible, so 5 is saved.
            int top = manager.findFirstCompletelyVisibleItemPosition();
            if (top < 0) {
                if (adapter != null && adapter.getItemCount() > 0) {
                    top = manager.findFirstVisibleItemPosition() + 1;
                }
            }

            View topView = manager.findViewByPosition(top);
            // When no view exists for that position, the previously saved values are kept. The
            // offset is the view's top minus the card margin, matching the margin used by
            // onFastScroll.
            if (topView != null) {
                savedTopPosition = top;
                savedTopOffset = topView.getTop() - getResources().getDimensionPixelOffset(R.dimen.card_margin);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only orientation changes are handled; other configuration changes are ignored.
        if (lastOrientation == newConfig.orientation) return;

        lastOrientation = newConfig.orientation;
        columnCount = calculateColumnCount();
        gridSpacingDecoration.configure(columnCount, getResources().getDisplayMetrics().widthPixels, getResources().getDimensionPixelSize(R.dimen.card_margin));

        GridLayoutManager manager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        manager.setSpanCount(columnCount);
        if (searchMenuItem != null) {
            ((SearchView) searchMenuItem.getActionView()).setMaxWidth(getResources().getDisplayMetrics().widthPixels);
        }

        // Saves the scroll position, then runs the current cursor and sections through
        // onDataLoaded, so the adapter gets the new column count and the position is restored.
        if (adapter != null) {
            Cursor c = adapter.cursor;
            List<SectionItem> sections = adapter.getSections();
            saveScrollPosition();
            onDataLoaded(c, sections);
        }
        // The empty view is rebuilt in its container only when one was already shown.
        if (placeholderView != null) {
            attachNoResultView();
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and has no effect at run time, so the original throwable is thrown
        // unchanged; the RuntimeException return type lets the caller write throw.
        throw (T) thrown;
    }

    // Shown while the real content is loading or absent
    final class EmptyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        /**
         * With zero items, onCreateViewHolder is never called, so its null result is never used.
         */
        @Override
        public final int getItemCount() {
            return 0;
        }
    }

    /**
     * Applies the debounced query text carried in msg.obj, but only while the fragment is still
     * referenced, not detached and not being removed.
     */
    protected static final class WeakHandler extends Handler {
        WeakReference<BaseMangaGridFragment> fragmentRef;

        public WeakHandler(BaseMangaGridFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            BaseMangaGridFragment baseMangaGridFragment = fragmentRef.get();
            if (baseMangaGridFragment != null && !baseMangaGridFragment.isDetached() && !baseMangaGridFragment.isRemoving()) {
                baseMangaGridFragment.applyQuery((String) msg.obj);
            }
        }
    }
}
