/*
 * Shows one manga's chapters from a database cursor in a RecyclerView inside a swipe-to-refresh
 * container, switching among loading, empty, no-connection and list states, with a side bar for
 * fast scrolling by section. Subclasses supply the cursor Observable and decide what to do with a
 * loaded cursor; loadData subscribes to it, bound to the fragment lifecycle, and picks the visible
 * state from the result. The first load waits for two things, the first onResume and a call to
 * enableOptionsMenu, and whichever happens second starts it. The hosting activity must implement
 * ChapterSelectionListener, which receives refresh requests and the options-menu actions.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter._base;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter;
import com.zalsavel.mangarock.android.views.SectionIndexerSideBar;

import java.util.Collection;
import java.util.List;

import zalsavel.CatalogChapterClickListener;
import zalsavel.ChapterAdapter;
import zalsavel.ChapterSelectionListener;
import zalsavel.TagLogger;
import zalsavel.NetworkStatus;
import rx.Observable;
import zalsavel.ReaderLauncher;
import zalsavel.ReflectionHelper;
import zalsavel.SchedulerTransformers;

public abstract class BaseCatalogChapterListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseChapterAdapter.ItemClickListener<Integer>, SectionIndexerSideBar.FastScrollListener {
    private static final TagLogger logger = TagLogger.builder().build();

    @Bind({R.id.fragment_chapter_list_catalog_recyclerView})
    protected RecyclerView mRecyclerView;
    @Bind({R.id.fragment_chapter_list_catalog_loadingProgressBar})
    protected ProgressBar mLoadingView;
    @Bind({R.id.layout_no_item})
    FrameLayout mNoItemContainer;
    @Bind({R.id.layout_no_connection_container})
    protected ViewGroup mNoConnectionContainer;
    @Bind({R.id.fragment_chapter_list_catalog_swipeRefreshLayout})
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind({R.id.fragment_chapter_list_catalog_sectionIndexer})
    protected SectionIndexerSideBar mSectionIndexerSideBar;

    /**
     * Stays true until the first onResume; together with optionsMenuEnabled it decides whether
     * onResume or enableOptionsMenu starts the first load.
     */
    private boolean firstLoad = true;
    /**
     * Also controls whether the catalog menu is inflated at all, so the options menu is empty
     * until enableOptionsMenu is called.
     */
    private boolean optionsMenuEnabled = false;
    /**
     * Set in onAttach from the hosting activity; every menu action and refresh request is
     * forwarded here.
     */
    public ChapterSelectionListener listener;
    protected BaseChapterAdapter<Integer> adapter;
    protected int mangaId;
    protected boolean showNewIndicator;

    /**
     * Built at most once, by the first showNoItemView call for which createNoItemView returns a
     * view, and then reused.
     */
    private View noItemView;

    /**
     * Runs on every notifyDataSetChanged of the adapter. The side bar is shown and wired to this
     * fragment and the adapter only when hasChapters is true; otherwise it is hidden and the list
     * padding is cleared. The adapter's extra padding follows the same test so that the rows leave
     * room for the bar only while it is visible.
     */
    protected RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (hasChapters() && adapter != null) {
                mSectionIndexerSideBar.setVisibility(View.VISIBLE);
                mSectionIndexerSideBar.setOnFastScroll(BaseCatalogChapterListFragment.this);
                mSectionIndexerSideBar.setSectionIndexer(adapter);
            } else {
                mSectionIndexerSideBar.setVisibility(View.GONE);
                mRecyclerView.setPadding(0, 0, 0, 0);
            }
            if (adapter != null) {
                adapter.extraPadding = hasChapters();
            }
        }
    };

    /**
     * Called again on each loadData; the result is delivered through applySchedulers and dropped
     * if the fragment's lifecycle ends first.
     */
    protected abstract Observable<Cursor> loadCursor();

    /**
     * Called only for a non-null cursor with at least one row, and only while the activity exists
     * and is not finishing.
     */
    protected abstract void onCursorLoaded(Cursor cursor);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment gets no onCreateOptionsMenu or onPrepareOptionsMenu callbacks.
        setHasOptionsMenu(true);
        // Arguments must be set before the fragment is created, or getArguments returns null here;
        // a missing manga-id reads as 0.
        Bundle args = getArguments();
        this.showNewIndicator = args.getBoolean("show-new-indicator", false);
        this.mangaId = args.getInt("manga-id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.fragment_catalog_chapter_list, container, false);
            // Must come before any use of the bound view fields below.
            ButterKnife.bind(this, view);
            Context context = getContext();
            // Adapter display settings are read reflectively.
            boolean displayOption;
            // A failure of the reflective call is caught and its cause is rethrown, so the
            // exception thrown inside the invoked method surfaces rather than the reflection
            // wrapper.
            try {
                displayOption = (Boolean) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("\u02ce\u02ce", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            int firstDisplaySetting;
            try {
                firstDisplaySetting = (Integer) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            int secondDisplaySetting;
            try {
                secondDisplaySetting = (Integer) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            int thirdDisplaySetting;
            try {
                thirdDisplaySetting = (Integer) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // The adapter starts with no cursor; data arrives later through swapCursor or
            // onCursorLoaded.
            adapter = new ChapterAdapter(context,
                    null,
                    null,
                    displayOption,
                    firstDisplaySetting,
                    secondDisplaySetting,
                    thirdDisplaySetting,
                    false,
                    this.showNewIndicator,
                    null);
            adapter.showCheckmarks = this.showNewIndicator;
            adapter.clickListener = this;
            adapter.setShowSectionCounts(true);
            // Paired with the unregister in onDestroyView, so the observer never outlives the view
            // it touches.
            adapter.registerAdapterDataObserver(this.dataObserver);
            this.mRecyclerView.setAdapter(this.adapter);
            this.mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The dimension is in pixels and truncated to an int.
            this.mSwipeRefreshLayout.setDistanceToTriggerSync((int) getResources().getDimension(R.dimen.progress_circle_swipe_y));
            this.mSwipeRefreshLayout.setOnRefreshListener(this);
            // The retry button inside the no-connection layout gets its click handler from this
            // fragment.
            this.mNoConnectionContainer.findViewById(R.id.layout_no_connection_button).setOnClickListener(CatalogChapterClickListener.of(this));
            return view;
        } catch (Throwable t) {
            // rethrow never returns; the throw here only lets the method compile, and checked
            // exceptions escape without being declared.
            throw rethrow(t);
        }
    }

    @Override
    public void onDestroyView() {
        if (this.adapter != null) {
            // Clearing the data first lets the adapter drop its cursor before the views go away.
            this.adapter.swapData((Cursor) null, (List) null);
            this.adapter.unregisterAdapterDataObserver(this.dataObserver);
        }
        super.onDestroyView();
    }

    /**
     * True only with more than two section indices; for example, two sections give false and three
     * give true, and a null adapter or index list also gives false.
     */
    protected final boolean hasChapters() {
        return this.adapter != null &&
                this.adapter.sectionIndices != null &&
                this.adapter.sectionIndices.size() > 2;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is read through getActivity rather than the parameter; any other host fails
        // attach with IllegalArgumentException.
        if (getActivity() instanceof ChapterSelectionListener) {
            this.listener = (ChapterSelectionListener) getActivity();
            return;
        }
        throw new IllegalArgumentException(getClass().getName() + " must be attached to an instance of " + ChapterSelectionListener.class.getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing firstLoad afterwards means later resumes never reload; from then on
        // enableOptionsMenu loads immediately.
        if (this.firstLoad && this.optionsMenuEnabled) {
            loadData();
        }
        this.firstLoad = false;
    }

    @Override
    public final void onItemClick(BaseChapterAdapter.ItemInfo<Integer> application) {
        // The clicked row's key is passed to the reader as the chapter, together with this
        // fragment's manga id.
        ReaderLauncher.openChapter(getContext(), this.mangaId, application.getKey());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The download item's title is updated asynchronously once the repository answers; the
        // item is looked up when the result arrives and may be absent if the catalog menu was not
        // inflated.
        Observable<Boolean> obs = RepositoryManager.getInstance().getMangaRepository().hasDownloads(this.mangaId);
        obs = (Observable<Boolean>) this.<Boolean>bindToLifecycle().call(obs);
        obs = (Observable<Boolean>) SchedulerTransformers.<Boolean>applySchedulers().call(obs);
        obs.subscribe(monitored -> {
            MenuItem item = menu.findItem(R.id.menu_manga_info_chapter_list_download);
            if (item != null) {
                item.setTitle(monitored ? R.string.delete_downloads : R.string.download);
            }
        }, ex -> logError(ex));
    }

    public static void logError(Throwable ex) {
        logger.error(ex, "prepare option menu error");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (this.optionsMenuEnabled) {
            inflater.inflate(R.menu.catalog_chapters, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no listener nothing is handled and false lets other handlers see the item.
        if (this.listener == null) {
            return false;
        }
        // Each recognised id hands the action to the listener and consumes the item; any other id
        // goes to the superclass.
        int i = item.getItemId();
        if (i == R.id.menu_manga_info_chapter_list_markAllAsRead) {
            this.listener.onSelectionStarted();
            return true;
        } else if (i == R.id.menu_manga_info_chapter_list_markAllAsNotRead) {
            this.listener.onChapterClicked(this.mangaId);
            return true;
        } else if (i == R.id.menu_manga_info_chapter_list_download_all) {
            this.listener.onChapterUnread(this.mangaId);
            return true;
        } else if (i == R.id.menu_manga_info_chapter_list_download) {
            this.listener.setChapterRead(this.mangaId, true);
            return true;
        } else if (i == R.id.menu_manga_info_chapter_list_sort) {
            this.listener.onSelectionCleared();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onRefresh() {
        if (this.listener != null) {
            this.listener.onRefresh();
        }
    }

    private void loadData() {
        // The whole swipe container is hidden while loading, so the progress bar is the only
        // visible state until a result or error arrives.
        this.mLoadingView.setVisibility(View.VISIBLE);
        this.mSwipeRefreshLayout.setVisibility(View.GONE);

        Observable<Cursor> obs = loadCursor();
        obs = (Observable<Cursor>) this.<Cursor>bindToLifecycle().call(obs);
        obs = (Observable<Cursor>) SchedulerTransformers.<Cursor>applySchedulers().call(obs);

        obs.subscribe(cursor -> {
            this.mLoadingView.setVisibility(View.GONE);
            // The progress bar is hidden first so it never stays up, even when the activity is
            // gone and the rest is skipped.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // A null cursor and an empty one both lead to the empty state.
            if (cursor == null || cursor.getCount() == 0) {
                showNoItemView();
            } else {
                onCursorLoaded(cursor);
                this.mRecyclerView.setVisibility(View.VISIBLE);
                this.mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                this.mSwipeRefreshLayout.setRefreshing(false);
                this.mNoConnectionContainer.setVisibility(View.GONE);
            }
        }, ex -> {
            // The no-connection state is shown only when the network is down; with a connection
            // the swipe container stays hidden as loadData left it.
            logger.error(ex, "loadData");

            if (!NetworkStatus.isConnected()) {
                this.mNoConnectionContainer.setVisibility(View.VISIBLE);
                this.mRecyclerView.setVisibility(View.GONE);
                this.mNoItemContainer.setVisibility(View.GONE);
                this.mSwipeRefreshLayout.setVisibility(View.GONE);
            }

            this.mLoadingView.setVisibility(View.GONE);
            this.mSwipeRefreshLayout.setRefreshing(false);
        });
    }

    /**
     * Loads the chapters again.
     */
    public final void reload() {
        loadData();
    }

    protected void showNoItemView() {

        // -1 is MATCH_PARENT for both dimensions. With the default createNoItemView returning
        // null, the container is shown with whatever children the layout already gives it.
        if (this.noItemView == null) {
            this.noItemView = createNoItemView(mNoItemContainer);
            if (this.noItemView != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
                this.noItemView.setLayoutParams(layoutParams);
                this.mNoItemContainer.removeAllViews();
                this.mNoItemContainer.addView(this.noItemView);
            }
        }
        this.mNoItemContainer.setVisibility(View.VISIBLE);
        this.mRecyclerView.setVisibility(View.VISIBLE);
        this.mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        this.mSwipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Subclasses override this to supply their own empty-state view; it may be called again until
     * it returns non-null.
     */
    protected View createNoItemView(FrameLayout noItemParentView) {
        return null;
    }

    protected final void swapCursor(Cursor cursor) {
        // Lays out the new cursor with the adapter's current sections, then notifies, which runs
        // dataObserver and updates the side bar; the adapter must already exist, so this is valid
        // only after onCreateView.
        this.adapter.loadLayout(cursor, this.adapter.getSections2());
        this.adapter.notifyDataSetChanged();
        if (this.mSwipeRefreshLayout != null) {
            this.mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    public final void setSelectedIds(Collection<Integer> selectedIds) {
        // Replaces the adapter's checked set with the given collection and redraws all rows; the
        // adapter must already exist.
        this.adapter.checkedItems = selectedIds;

        this.adapter.notifyDataSetChanged();
    }

    public final void enableOptionsMenu() {
        this.optionsMenuEnabled = true;
        // Before the first resume this only records the flag, and onResume performs the load;
        // after it, each call loads again.
        if (!this.firstLoad) {
            loadData();
        }
    }

    public final void setRefreshing(boolean b) {
        // Does nothing when the views are not bound.
        if (this.mSwipeRefreshLayout != null) {
            this.mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public final void onFastScrollStart() {
        // Swipe-to-refresh is turned off while the side bar is being dragged, so the drag does not
        // start a refresh.
        this.mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    public final void onFastScroll(int index) {
        ((LinearLayoutManager) this.mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
    }

    @Override
    public final void onFastScrollStop() {
        this.mSwipeRefreshLayout.setEnabled(true);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the compiler accepts the cast and
        // no checked exception needs declaring; the method always throws and never returns
        // normally.
        throw (T) thrown;
    }
}
