/*
 * Builds a list screen in code and keeps it in step with an asynchronously loaded cursor.
 * onCreateView stacks four siblings in one FrameLayout: the refreshable RecyclerView, the empty
 * container, the error column and a centred spinner. loadItems is the single entry point for
 * loading, whether from the first view, pull to refresh, refresh() or a new filter; it feeds the
 * subclass's loadCursor result to onCursorLoaded or showError. Those two methods switch which
 * sibling is visible. The adapter and the scroll position live on the fragment rather than the
 * view, so a recreated view can reuse them.
 */
package com.zalsavel.mangarock.android.screens._base.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsavel.mangarock.android.screens.BaseFragment;

import rx.Observable;
import rx.functions.Action1;
import zalsavel.ItemActionListener;
import zalsavel.ListCursorAdapterBase;
import zalsavel.MangaListClickListener;
import zalsavel.SchedulerTransformers;
import zalsavel.TagLogger;

/**
 * A fragment showing a list of mangas read from a cursor: the list (with pull to refresh), a
 * progress bar while loading, the subclass's empty view when there is nothing, and an error view
 * with a retry button. Subclasses give the adapter, the cursor and what a click on an item does.
 */
public abstract class BaseMangaListFragment extends BaseFragment {

    /**
     * Shared by every list fragment; errors from loadItems are logged under this tag.
     */
    private static final TagLogger LOG = TagLogger.builder().tag("MANGALIST").build();

    /**
     * Created anew in each onCreateView; keepScrollPosition and onCursorLoaded read its
     * LinearLayoutManager.
     */
    public RecyclerView mRecyclerView;

    /**
     * The list position and offset kept across view recreation and restored once the cursor is
     * loaded again.
     */
    public int scrollPosition;

    /**
     * Pixel distance of the first visible item's top from the list's top padding; negative when
     * that item is partly scrolled off, as in -40 for an item whose top is 40 px above the
     * padding.
     */
    public int scrollOffset;

    /**
     * Outlives the view on purpose: onCreateView reuses it when caching is on and it still holds
     * rows.
     */
    protected ListCursorAdapterBase adapter;

    protected SwipeRefreshLayout swipeRefreshLayout;

    protected FrameLayout emptyContainer;

    protected ProgressBar loadingView;

    protected LinearLayout errorView;

    private TextView errorText;

    /**
     * Last filter passed to loadItems, so loadData and refresh reload with the same filter.
     */
    private String filter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // State saved by onSaveInstanceState is restored before any view exists; onCursorLoaded
        // applies it after the next load.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt("scroll-position", 0);
            scrollOffset = savedInstanceState.getInt("scroll-offset", 0);
        }
        // Only a subclass with a menu resource asks for the options menu callback.
        setHasOptionsMenu(getMenuResId() != 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later children of this FrameLayout draw on top, so the error view and the spinner cover
        // the list when visible.
        FrameLayout root = new FrameLayout(getContext());

        swipeRefreshLayout = new SwipeRefreshLayout(getContext());
        swipeRefreshLayout.setEnabled(isPullToRefreshEnabled());
        swipeRefreshLayout.setOnRefreshListener(this::requestRefresh);
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        swipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(swipeRefreshLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        emptyContainer = new FrameLayout(getContext());
        emptyContainer.setVisibility(View.GONE);
        // The subclass builds its view with the container as its future parent; a null result
        // means the empty state never shows, because onCursorLoaded checks the child count.
        View emptyView = createEmptyView(emptyContainer);
        if (emptyView != null) {
            emptyContainer.addView(emptyView);
        }
        root.addView(emptyContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        errorView = new LinearLayout(getContext());
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(View.GONE);
        errorText = new TextView(getContext());
        errorText.setGravity(Gravity.CENTER);
        errorView.addView(errorText);
        Button retry = new Button(getContext());
        // The button is the second child of the error view; showError relies on that index to hide
        // or show it.
        retry.setText(android.R.string.ok);
        retry.setOnClickListener(MangaListClickListener.create(this));
        errorView.addView(retry);
        root.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        loadingView = new ProgressBar(getContext());
        loadingView.setVisibility(View.GONE);
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // A kept adapter with rows counts as cached: the list shows again without a reload, and
        // the scroll position is restored by the layout manager rather than by onCursorLoaded.
        boolean cached = isCacheEnabled() && adapter != null && adapter.getItemCount() > 0;
        if (!cached) {
            adapter = createAdapter();
        }
        // Set on both fresh and kept adapters so clicks always reach the current fragment's hooks.
        adapter.itemActionListener = new ItemActionListener() {
            @Override
            public void onItemClick(View view, Object data) {
                BaseMangaListFragment.this.onItemClick(data);
            }

            @Override
            public void onItemLongClick(View view, Object data) {
                // A selectable list handles long clicks as selection in its adapter.
                if (!isSelectable()) {
                    showItemMenu(view, data);
                }
            }
        };
        mRecyclerView.setAdapter(adapter);
        // Loading after setAdapter means onCursorLoaded always finds the adapter attached.
        if (!cached) {
            loadData();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Captured here so that a view rebuilt for the same fragment instance, for example on
        // returning from the back stack, can scroll back.
        keepScrollPosition();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Re-read so the bundle holds the current position even while the view is still alive.
        keepScrollPosition();
        outState.putInt("scroll-position", scrollPosition);
        outState.putInt("scroll-offset", scrollOffset);
    }

    /**
     * Does nothing without a linear layout manager or when no item is visible, leaving the
     * previous values in place.
     */
    private void keepScrollPosition() {
        if (mRecyclerView == null || !(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        if (position != RecyclerView.NO_POSITION) {
            View first = layoutManager.findViewByPosition(position);
            scrollPosition = position;
            // Subtracting the padding matches what scrollToPositionWithOffset expects: an item
            // whose top sits 10 px below a 10 px padding gives offset 0.
            scrollOffset = first != null ? first.getTop() - mRecyclerView.getPaddingTop() : 0;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (getMenuResId() != 0) {
            inflater.inflate(getMenuResId(), menu);
        }
    }

    /**
     * Called from onCreateView whenever there is no usable cached adapter.
     */
    protected abstract ListCursorAdapterBase createAdapter();

    /**
     * The cursor of the list (it may use getFilter()).
     */
    protected abstract Observable<Cursor> loadCursor();

    /**
     * The view shown instead of the list when it is empty; none by default.
     */
    protected View createEmptyView(FrameLayout container) {
        return null;
    }

    protected void onItemClick(Object item) {
    }

    protected void showItemMenu(View view, Object item) {
    }

    /**
     * The options menu of the list, 0 for none.
     */
    protected int getMenuResId() {
        return 0;
    }

    /**
     * Called whenever the list's content changes, to enable or disable menu items.
     */
    protected void updateMenuItems() {
    }

    /**
     * Whether a recreated view keeps the list already loaded instead of loading it again.
     */
    protected boolean isCacheEnabled() {
        return true;
    }

    /**
     * Read once when the view is built; changing the answer later has no effect on an existing
     * view.
     */
    protected boolean isPullToRefreshEnabled() {
        return true;
    }

    /**
     * Whether items can be selected (the adapter then handles long clicks).
     */
    public boolean isSelectable() {
        return false;
    }

    /**
     * Null until loadItems has been called, so the first load passes no filter.
     */
    public String getFilter() {
        return filter;
    }

    /**
     * Loads the list.
     */
    protected void loadData() {
        loadItems(getFilter());
    }

    /**
     * Pull to refresh: loads the list again.
     */
    protected void requestRefresh() {
        loadData();
    }

    /**
     * Public route for other screens; it behaves like pull to refresh.
     */
    public void refresh() {
        loadData();
    }

    /**
     * Loads the list with the given filter (null: no filter).
     */
    public void loadItems(String filter) {
        // The filter is stored before loading so a later refresh repeats it even if this load
        // fails.
        this.filter = filter;
        // The spinner appears only over an empty list; refreshing a list that already has rows
        // keeps the rows in view and relies on the swipe indicator instead.
        if (loadingView != null && (adapter == null || adapter.getItemCount() == 0)) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        Observable<Cursor> cursor = loadCursor();
        // The cursor passes through bindToLifecycle before applySchedulers, then it is subscribed;
        // the cast is needed because call returns an untyped observable.
        cursor = (Observable<Cursor>) this.<Cursor>bindToLifecycle().call(cursor);
        SchedulerTransformers.<Cursor>applySchedulers().call(cursor).subscribe((Action1<Cursor>) this::onCursorLoaded,
                (Action1<Throwable>) e -> {
                    LOG.error(e, "Could not load the list");
                    // showError takes an Exception, so a Throwable that is not one, such as an
                    // Error, is wrapped; retry is always offered for load failures.
                    showError(e instanceof Exception ? (Exception) e : new Exception(e), true);
                });
    }

    /**
     * Shows the loaded cursor (or the empty view when it has no rows) and restores the kept list
     * position.
     */
    protected void onCursorLoaded(Cursor cursor) {
        // A result that arrives with no view or adapter is dropped without touching any view.
        if (adapter == null || mRecyclerView == null) {
            return;
        }
        adapter.swapData(cursor, null);
        loadingView.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        // A null cursor counts as empty, the same as one with zero rows.
        boolean empty = cursor == null || cursor.getCount() == 0;
        // The empty container shows only when there are no rows and the subclass supplied an empty
        // view.
        emptyContainer.setVisibility(empty && emptyContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        errorView.setVisibility(View.GONE);
        // Position 0 with offset 0 is already the top, so no scroll is needed; an empty list has
        // nothing to scroll to.
        if (!empty && (scrollPosition != 0 || scrollOffset != 0)
                && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .scrollToPositionWithOffset(scrollPosition, scrollOffset);
        }
        // Runs after every successful load, so menu items track the rows just shown.
        updateMenuItems();
    }

    /**
     * Shows the error (and a retry button when retry is set) instead of the list.
     */
    public void showError(Exception e, boolean retry) {
        // Before the first onCreateView there is nothing to show the error in, so the call is
        // ignored.
        if (errorView == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        errorText.setText(e.getMessage());
        // Child 1 is the retry button added in onCreateView; child 0 is the message text.
        errorView.getChildAt(1).setVisibility(retry ? View.VISIBLE : View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }
}
