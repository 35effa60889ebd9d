/*
 * Shows the queue of mangas being downloaded as a list, with an empty-state panel when there is
 * none. The user can pause or resume every download from one toggle, open a manga's chapter
 * screen, long-press for a per-item popup, or edit the queue in a dialog. loadDownloads is the
 * refresh path: it queries the repository, updates menu enablement and the empty panel, then
 * builds the item list from the cursor with DownloadingChapterListBuilder and hands it with the
 * same cursor to DownloadListUpdateHandler. View creation, download task broadcasts, the edit
 * dialog's callback and matching activity results each trigger a reload, and the selection sets
 * and toggle flag are public fields that the callbacks receiving this fragment can reach.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.lib.downloads.DownloadReceiver;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens.main.MainActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import zalsavel.AppUtils;
import rx.functions.Action1;
import zalsavel.DownloadErrorHandler;
import zalsavel.DownloadListUpdateHandler;
import zalsavel.DownloadMenuItemListener;
import zalsavel.DownloadingMangaAdapter;
import zalsavel.DownloadingChapterListBuilder;
import zalsavel.ItemActionListener;
import zalsavel.TagLogger;
import zalsavel.MangaPauseAllCallback;
import zalsavel.MangaResumeCallback;
import rx.Observable;
import zalsavel.ContextHolder;
import zalsavel.SchedulerTransformers;

/**
 * Registers with DownloadReceiver's task listeners in onCreate and removes itself in onDestroy, so
 * the receiver reaches it only between those two calls.
 */
public class DownloadingMangaFragment extends BaseFragment
        implements DownloadReceiver.TaskCompletedListener, DownloadReceiver.TaskStartedListener, ItemActionListener {
    public static final TagLogger log = TagLogger.builder().tag("DOWNLOAD").build();

    @Bind(R.id.no_item_container) protected FrameLayout mNoItemContainer;
    @Bind(R.id.rv_recyclerview)RecyclerView mRecyclerView;

    public DownloadingMangaAdapter adapter;
    /**
     * Ids marked by the resume-all toggle: filled from the adapter's cursor on resume and cleared
     * on pause. A long-pressed item whose id is here gets the pause-enabled popup even when it is
     * not downloading.
     */
    public Set<Integer> selectedIds;
    /**
     * Cleared together with selectedIds on every toggle press.
     */
    public Set<Integer> pendingIds;
    /**
     * Inflated once, the first time a load comes back empty, and kept inside mNoItemContainer;
     * later empty loads only make the container visible again.
     */
    View emptyView;
    /**
     * Set to true when a pause-all or resume-all request is sent.
     */
    public boolean loading = false;
    /**
     * Drives the toggle: true shows the pause icon and makes the next press pause everything,
     * while false shows resume.
     */
    public boolean allSelected;
    /**
     * While set, a reloaded list leaves the header (the pause/resume toggle) as it is.
     */
    public boolean editMode;
    /**
     * Whether the last loaded list starts with mangas that are downloading right now.
     */
    public boolean hasActiveDownloads;
    /**
     * Progress and status last shown per manga id; a manga's entries go when it is removed.
     */
    public final Map<Integer, Integer> downloadProgress = new HashMap<>();
    public final Map<Integer, Integer> downloadStatus = new HashMap<>();
    MenuItem editMenuItem;
    MenuItem toggleMenuItem;
    /**
     * Held weakly and used only to dismiss the current popup before another opens or on a
     * configuration change.
     */
    private WeakReference<PopupMenu> popupMenu;
    private boolean initialized = false;

    public static DownloadingMangaFragment newInstance() {
        return new DownloadingMangaFragment();
    }

    /**
     * The title is set here only when the host is MainActivity with an action bar controller;
     * onCreateView also sets the activity title for any host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            if (mainActivity.getActionBarController() != null) {
                mainActivity.getActionBarController().setTitle(R.string.downloading_queue_title);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // setHasOptionsMenu makes onCreateOptionsMenu run for this fragment; these registrations
        // pair with the removals in onDestroy.
        DownloadReceiver.addTaskCompletedListener(this);
        DownloadReceiver.addTaskStartedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the adapter null data before the views are unbound.
        if (adapter != null) {
            adapter.swapData(null,null);
        }
        ButterKnife.unbind(this);
        DownloadReceiver.removeTaskCompletedListener(this);
        DownloadReceiver.removeTaskStartedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() == null) {
            return null;
        }

        getActivity().setTitle(R.string.downloading_queue_title);

        View root = inflater.inflate(R.layout.fragment_downloading_recycler_view, container, false);
        ButterKnife.bind(this, root);

        adapter = new DownloadingMangaAdapter(getActivity(), null, null, false, false, 0, 0, -1);
        // The observer recomputes menu enablement on every full data change; onDestroyView removes
        // it again.
        adapter.registerAdapterDataObserver(adapterDataObserver);
        adapter.itemActionListener = this;
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        selectedIds = new HashSet<>();
        pendingIds = new HashSet<>();
        // Runs after binding and adapter setup because the load result writes to mNoItemContainer
        // and is passed on with this fragment.
        loadDownloads();
        return root;
    }

    @Override
    public void onDestroyView() {
        adapter.unregisterAdapterDataObserver(adapterDataObserver);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for request code 9002 with result 100 or 101; any other result leaves the
        // list as it is.
        if (requestCode == 9002
                && (resultCode == 101 || resultCode == 100)) {
            loadDownloads();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items already in the menu before inflating, so the menu holds only this screen's
        // entries.
        menu.clear();
        inflater.inflate(R.menu.menu_downloading, menu);
        toggleMenuItem = menu.findItem(R.id.toggle);
        editMenuItem = menu.findItem(R.id.edit);
        // The menu can be created after the first load has finished, so enablement is recomputed
        // from the adapter's current item count.
        updateMenuItems();
    }

    /**
     * Both items are enabled only when the adapter exists and holds at least one item; menu items
     * that are still null are skipped.
     */
    public final void updateMenuItems() {
        boolean hasItems = adapter != null && adapter.getItemCount() > 0;
        if (editMenuItem != null) {
            editMenuItem.setEnabled(hasItems);
        }
        if (toggleMenuItem != null) {
            toggleMenuItem.setEnabled(hasItems);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.toggle) {
            // When allSelected is set, the press pauses everything and switches to resume;
            // otherwise it marks every manga in the cursor as selected and resumes everything.
            if (allSelected) {
                selectedIds.clear();
                pendingIds.clear();

                Observable<Boolean> pauseObservable = RepositoryManager.getInstance().getMangaRepository().pauseAllDownloads();
                Observable lifecycleObservable = (Observable) this.<Boolean>bindToLifecycle().call(pauseObservable);
                ((Observable) SchedulerTransformers.applySchedulers().call(lifecycleObservable))
                        .subscribe(new MangaPauseAllCallback(this));

                // The flags and icon change right away, before the repository answers.
                loading = true;
                allSelected = false;
                updateToggleIcon();
            } else {
                selectedIds.clear();
                pendingIds.clear();

                // collect the ids of all mangas currently in the adapter's cursor
                Set<Integer> ids = selectedIds;
                // Reads every row from first to last, e.g. rows with _id 4, 7 and 9 give
                // selectedIds {4, 7, 9}; a null cursor leaves the set empty.
                ContextHolder cursorAdapter = adapter;
                Collection positionIds = new ArrayList<>();
                Cursor cursor = cursorAdapter.getCursor();
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex("_id");
                    // moveToFirst returns false on an empty cursor, so no id is added then.
                    for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext()) {
                        positionIds.add(cursor.getInt(columnIndex));
                    }
                }
                ids.addAll(positionIds);

                Observable<Boolean> resumeObservable = RepositoryManager.getInstance().getMangaRepository().resumeAllDownloads();
                Observable lifecycleObservable = (Observable) this.<Boolean>bindToLifecycle().call(resumeObservable);
                ((Observable) SchedulerTransformers.applySchedulers().call(lifecycleObservable))
                        .subscribe(new MangaResumeCallback(this));

                loading = true;
                allSelected = true;
                updateToggleIcon();
            }
        } else if (itemId == R.id.edit) {
            EditDownloadingMangaDialogFragment fragment = new EditDownloadingMangaDialogFragment();
            fragment.show(getFragmentManager(), "edit");
            // The dialog's change callback reloads this list.
            fragment.onChangedListener = this::loadDownloads;
            if (getActivity() != null && getActivity() instanceof BaseDrawerActivity) {
                ((BaseDrawerActivity)getActivity()).observeDownloadsBadge();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing when detached or finishing, and checks again when the cursor arrives because
     * the activity can finish in between. A null or empty cursor disables edit and toggle and
     * shows the empty panel; a non-empty one hides it. Errors go to DownloadErrorHandler.
     */
    public void loadDownloads() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Observable<Cursor> cursorObservable = RepositoryManager.getInstance().getMangaRepository().getDownloadingMangas();
        Observable lifecycleObservable = (Observable) this.<Cursor>bindToLifecycle().call(cursorObservable);
        ((Observable) SchedulerTransformers.applySchedulers().call(lifecycleObservable))
                .subscribe((Action1<Cursor>) cursor -> {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            if (editMenuItem != null) {
                                // Enablement comes from the new cursor rather than the adapter,
                                // which has not received this cursor yet.
                                editMenuItem.setEnabled(cursor != null && cursor.getCount() > 0);
                            }

                            if (toggleMenuItem != null) {
                                toggleMenuItem.setEnabled(cursor != null && cursor.getCount() > 0);
                            }

                            if (cursor == null || cursor.getCount() == 0) {
                                if (emptyView == null) {
                                    // Inflated against mNoItemContainer but not attached, then
                                    // added by hand with match-parent layout params.
                                    emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, mNoItemContainer, false);
                                    if (emptyView != null) {
                                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                        emptyView.setLayoutParams(layoutParams);
                                        mNoItemContainer.addView(emptyView);
                                    }
                                }
                                mNoItemContainer.setVisibility(View.VISIBLE);
                            } else {
                                mNoItemContainer.setVisibility(View.GONE);
                            }

                            Context context = getContext();
                            // Null and empty cursors are passed on too, so the list update also
                            // runs for an empty queue.
                            Observable listObservable = Observable.create(new DownloadingChapterListBuilder(context, cursor));
                            Observable boundListObservable = (Observable) bindToLifecycle().call(listObservable);
                            ((Observable) SchedulerTransformers.computationToMain().call(boundListObservable))
                                    .subscribe(new DownloadListUpdateHandler(this, cursor));
                        },
                        DownloadErrorHandler.getInstance());
    }

    /**
     * Static, so it can be called without a fragment instance.
     */
    public static void logLoadError(Throwable t) {
        log.error(t, "Load downloading queue error");
    }

    /**
     * The toggle offers to pause while downloads run and to resume otherwise.
     */
    public void updateHeader() {
        // E.g. a list that starts with downloading mangas sets allSelected to true and shows the
        // pause icon.
        allSelected = hasActiveDownloads;
        updateToggleIcon();
    }

    public void updateToggleIcon() {
        // Does nothing until the options menu has been created.
        if (toggleMenuItem == null) {
            return;
        }
        if (allSelected) {
            toggleMenuItem.setIcon(R.drawable.ic_menu_pause);
            toggleMenuItem.setTitle(R.string.download_pause);
        } else {
            toggleMenuItem.setIcon(R.drawable.ic_menu_resume);
            toggleMenuItem.setTitle(R.string.download_resume);
        }
    }

    @Override
    public final void onTaskCompleted(int taskType, int taskId, long mangaRockId, int mangaId, String mangaUuid) {
        log.debug("onTaskCompleted : %s, %s, %s", taskType, taskId, mangaId);
        loadDownloads();
    }

    @Override
    public final void onTaskStarted(int taskType, int taskId, long mangaRockId) {
        log.debug("onTaskStarted : %s, %s", taskType, taskId);
        loadDownloads();
    }

    @Override
    public final void onItemClick(View view, Object item) {
        DownloadingMangaAdapter.DownloadingItem downloadingItem = (DownloadingMangaAdapter.DownloadingItem) item;
        startActivity(new Intent(getActivity(), DownloadingChapterActivity.class)
                .putExtras(AppUtils.createBundle(new Serializable[]{
                        "mangaId", downloadingItem.id,
                        "mangaName", downloadingItem.name})));
    }

    @Override
    public final void onItemLongClick(View view, Object item) {
        DownloadingMangaAdapter.DownloadingItem downloadingItem = (DownloadingMangaAdapter.DownloadingItem) item;
        // Items that are neither downloading nor in selectedIds get the plain popup; all others
        // get the variant with pause enabled.
        if (!downloadingItem.downloading && !selectedIds.contains(downloadingItem.id)) {
            showPopupMenu(view, downloadingItem, R.menu.popup_downloading);
        } else {
            showPopupMenu(view, downloadingItem, R.menu.popup_downloading_pause_enabled);
        }
    }

    private void showPopupMenu(View view, DownloadingMangaAdapter.DownloadingItem data, int menuId) {
        // Closes any earlier popup first so that at most one is open; the listener receives this
        // fragment and the pressed item.
        dismissPopupMenu();
        PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.inflate(menuId);
        popup.setOnMenuItemClickListener(DownloadMenuItemListener.create(this, data));
        popup.show();
        popupMenu = new WeakReference<>(popup);
    }

    @Override
    protected final boolean usesDrawer() {
        return true;
    }

    private void dismissPopupMenu() {
        // When the popup has already been collected, nothing is dismissed and the reference stays.
        if (popupMenu != null && popupMenu.get() != null) {
            popupMenu.get().dismiss();
            popupMenu = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any open popup is closed when the configuration changes.
        dismissPopupMenu();
    }

    /**
     * Only full onChanged notifications are handled; item-range notifications leave the menu as it
     * is.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public final void onChanged() {
            updateMenuItems();
            super.onChanged();
        }
    };
}
