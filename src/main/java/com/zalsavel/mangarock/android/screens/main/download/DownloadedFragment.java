/*
 * Shows downloaded manga in the grid supplied by the base grid fragment. createLoader asks the
 * manga repository for downloaded mangas matching the current query. onCursorLoaded builds section
 * items from that cursor on a computation thread and hands cursor and sections to onDataLoaded on
 * the main thread. While resumed, the fragment listens for DownloadReceiver task completions and
 * reloads. The sort dialog, the edit dialog and the per-item popup route user actions back through
 * listener factories that receive this fragment. updateEmptyState fills a status panel from
 * account slot and rock counts, and runs on resume and on every data change.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.ads.R;
import com.zalsavel.mangarock.android.lib.downloads.DownloadReceiver;
import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;
import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.zalsavel.mangarock.android.screens.manga_info.DownloadedMangaInfoActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import zalsavel.AppPreferences;
import zalsavel.CursorAdapterBase;
import zalsavel.CursorSourceLoader;
import zalsavel.DownloadProgressCallback;
import zalsavel.DownloadSettingsOkListener;
import zalsavel.DownloadedChapterAdapter;
import zalsavel.DownloadedCountUpdater;
import zalsavel.DownloadedMenuClickListener;
import zalsavel.DownloadedEarnRocksClickListener;
import rx.Observable;
import rx.functions.Action1;
import rx.observables.BlockingObservable;
import zalsavel.TagLogger;
import zalsavel.ReflectionHelper;
import zalsavel.SchedulerTransformers;
import zalsavel.SectionItem;
import android.support.v7.app.AlertDialog;

public class DownloadedFragment extends BaseMangaGridFragment implements DownloadReceiver.TaskCompletedListener {
    /**
     * Shared by all instances; logDeleteError writes through it.
     */
    public static final TagLogger logger = TagLogger.builder().tag("DOWNLOADED").build();

    /**
     * Null until the sort dialog is first built; it is checked there when the sort-by-latest-read
     * preference is on.
     */
    public RadioButton ascendingRadio;

    RadioButton descendingRadio;

    /**
     * Null until the sort dialog is first built; it starts from the group-by-sources preference.
     */
    public Switch newIndicatorSwitch;

    /**
     * Built once on first use and then reused, so later openings show the dialog's last widget
     * state rather than rereading preferences.
     */
    AlertDialog sortDialog;

    /**
     * Weak, so an item menu that has closed can be collected while dismissItemMenu can still close
     * one that is open.
     */
    private WeakReference<PopupMenu> popupMenuRef;

    /**
     * Captured in onCreateOptionsMenu; onPrepareOptionsMenu enables it only when the adapter has
     * rows.
     */
    protected MenuItem editMenuItem;
    protected MenuItem sortMenuItem;

    // Empty Views
    public View progressView;
    /**
     * These panel views are set only when onCreateView builds the panel; otherwise they stay null.
     */
    public TextView statusText;
    public TextView emptyTitle;
    public ImageView emptyImage;
    public ViewGroup emptyContainer;

    public static DownloadedFragment newInstance() {
        return new DownloadedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View v = super.onCreateView(inflater, container, savedInstanceState);

            boolean skipEmptyView;
            try {
                // A Boolean from a reflective static call decides whether the empty panel is built
                // at all.
                skipEmptyView = (Boolean) ((Class) ReflectionHelper.decodeClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                // Reflection wraps an exception thrown by the invoked method, so its cause is
                // rethrown to surface the original error.
                throw e.getCause();
            }

            // Empty View
            if (!skipEmptyView) {
                // emptyContainer first holds the frame from the base layout; the panel is inflated
                // without attaching and added by hand, then the field is pointed at the container
                // inside the panel.
                emptyContainer = (ViewGroup) v.findViewById(R.id.downloaded_empty_frame);
                View emptyImageRoot = inflater.inflate(R.layout.downloaded_empty_panel, emptyContainer, false);
                emptyContainer.addView(emptyImageRoot);

                emptyContainer = ButterKnife.findById(emptyImageRoot, R.id.downloaded_empty_container);
                progressView = ButterKnife.findById(emptyImageRoot, R.id.downloaded_progress);
                emptyTitle = ButterKnife.findById(emptyImageRoot, R.id.downloaded_empty_title);
                statusText = ButterKnife.findById(emptyImageRoot, R.id.downloaded_status_text);
                emptyImage = ButterKnife.findById(emptyImageRoot, R.id.button_get_more_rocks);
                // This view acts as the button for getting more rocks, so its click goes to the
                // earn-rocks listener.
                emptyImage.setOnClickListener(DownloadedEarnRocksClickListener.create(this));
            }

            return v;
        } catch (Throwable thrown) {
            // Lets the checked throwables from reflection leave a method that declares none.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The title is set only when the host is MainActivity and it has an action bar.
        if (context instanceof MainActivity) {
            MainActivity activity = (MainActivity) context;
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setTitle(R.string.title_downloaded);
            }
        }
    }

    @Override
    public final Class<? extends Activity> getActivityClass() {
        return DownloadedMangaFilterActivity.class;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads only if a first load already happened and auto-delete of read chapters is on;
        // otherwise the earlier data is kept.
        if (dataLoaded.get() && AppPreferences.isDownloadedAutoDeleteReadChap()) {
            reloadData();
        }

        // Paired with the removal in onPause, so only a resumed fragment reacts to completed
        // tasks.
        DownloadReceiver.addTaskCompletedListener(this);

        updateEmptyState();
    }

    @Override
    public void onPause() {
        super.onPause();
        DownloadReceiver.removeTaskCompletedListener(this);
    }

    @Override
    public final void onItemClicked(Object i) {
        CursorAdapterBase.CursorItem item = (CursorAdapterBase.CursorItem) i;
        // Request code 9002 is matched in onActivityResult, where result 103 triggers a reload.
        launchActivity(9002,
                DownloadedMangaInfoActivity.class,
                "manga_id", item.getId(),
                "show_new_indicator", false,
                "current_tab", 1);
    }

    @Override
    public final void onItemClick(View v, Object item) {
        // Closes any earlier item menu first, so at most one popup is open at a time.
        dismissItemMenu();
        PopupMenu popup = new PopupMenu(getContext(), v);
        popup.inflate(R.menu.popup_downloaded_item);
        popup.setOnMenuItemClickListener(DownloadedMenuClickListener.create(this, item));
        popup.show();
        popupMenuRef = new WeakReference<>(popup);
    }

    public static void logDeleteError(final Throwable error) {
        logger.error(error, "delete error");
    }

    @Override
    public final void loadContent() {
        reloadData();
    }

    @Override
    public final Observable<Cursor> createLoader() {
        // Drops the adapter's old cursor before the new query runs.
        clearCursorCache();
        return RepositoryManager.getInstance().getMangaRepository().getDownloadedMangas(getQuery());
    }

    @Override
    public final void onCursorLoaded(Cursor data) {
        Context context = getContext();
        // The sections are computed off the main thread and delivered on it, tied to the fragment
        // lifecycle.
        Observable sectionsObs = Observable.create(new CursorSourceLoader(data, context));
        Observable boundObs = (Observable) bindToLifecycle().call(sectionsObs);
        ((Observable) SchedulerTransformers.computationToMain().call(boundObs)).subscribe((Action1<List>) sections -> {
            onDataLoaded(data, sections);
            if (mRecyclerView != null) {
                // Posted with zero delay so the scroll position is restored after the recycler has
                // taken the new data.
                mRecyclerView.postDelayed(this::restoreScrollPosition, 0L);
            }
        });
    }

    // --- Empty view -----------------------------------------------------------------------------

    @Override
    public final View createEmptyView(FrameLayout view) {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.downloaded_empty_state, view, false);
    }

    @Override
    public final CursorAdapterBase createAdapter(Cursor c, List<SectionItem> sections) {
        try {
            Context context = getContext();
            // The current column count is passed to the adapter as its view type.
            int viewType = columnCount;
            boolean flag;
            try {
                // The adapter's flag and three integer settings all come from reflective static
                // calls.
                flag = (Boolean) ((Class) ReflectionHelper.decodeClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            int primaryValue;
            try {
                primaryValue = (Integer) ((Class) ReflectionHelper.decodeClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            int secondaryValue;
            try {
                secondaryValue = (Integer) ((Class) ReflectionHelper.decodeClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            int tertiaryValue;
            try {
                tertiaryValue = (Integer) ((Class) ReflectionHelper.decodeClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            return new DownloadedChapterAdapter(context, c,
                    sections, viewType, flag, primaryValue, secondaryValue, tertiaryValue);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean isLoginRequired() {
        try {
            try {
                // Whether login is required is decided by a reflective static call.
                return (Boolean) ((Class) ReflectionHelper.decodeClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (editMenuItem != null) {
            // Edit and sort are disabled while there is no adapter or it has no rows.
            editMenuItem.setEnabled(adapter != null && adapter.getItemCount() > 0);
        }
        if (sortMenuItem != null) {
            sortMenuItem.setEnabled(adapter != null && adapter.getItemCount() > 0);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem search = menu.findItem(R.id.action_search);
        // Hides the inherited search item before this screen's own menu is added.
        search.setVisible(false);
        inflater.inflate(R.menu.menu_downloaded, menu);
        editMenuItem = menu.findItem(R.id.edit);
        sortMenuItem = menu.findItem(R.id.action_sort);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_sort) {
            if (sortDialog == null) {
                sortDialog = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setCancelable(true)
                        .setPositiveButton(R.string.button_apply, DownloadSettingsOkListener.create(this))
                        .setNegativeButton(R.string.button_cancel, null)
                        .create();
                final View inflate = sortDialog.getLayoutInflater().inflate(R.layout.dialog_downloaded_sort, null);
                descendingRadio = ButterKnife.findById(inflate, R.id.radio_sort_descending);
                ascendingRadio = ButterKnife.findById(inflate, R.id.radio_sort_ascending);
                newIndicatorSwitch = ButterKnife.findById(inflate, R.id.switch_new_indicator);
                sortDialog.setView(inflate);

                // Ascending is checked when sorting by latest read; descending gets the opposite
                // state, so exactly one starts checked.
                final boolean sortByLatestRead = AppPreferences.isDownloadedSortByLatestRead();
                ascendingRadio.setChecked(sortByLatestRead);
                descendingRadio.setChecked(!sortByLatestRead);

                newIndicatorSwitch.setChecked(AppPreferences.isDownloadedGroupBySources());
            }

            sortDialog.show();
        } else if (id == R.id.edit) {
            EditDownloadedMangaDialogFragment f = new EditDownloadedMangaDialogFragment();
            // The grid is reloaded whenever the edit dialog reports a change.
            f.onChangedListener = () -> reloadData();
            f.show(getFragmentManager(), "editDownloadedMangas");
        }

        // Every item, handled or not, still goes to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onTaskCompleted(int status, int belongTo, long mangaId, int position, String details) {
        // Every completed task triggers a full reload; the event's arguments are ignored.
        clearCursorCache();
        loadData();
    }

    @Override
    public final boolean isSectionIndexerEnabled() {
        return true;
    }

    protected final void onLoadReset() {
        // Do nothings
    }

    /**
     * Lets the list drop the cursor it shows, so the rows are read from the database again.
     */
    private void clearCursorCache() {
        if (adapter != null) {
            // Passing null for both cursor and sections empties the list until the next load.
            adapter.swapData(null, null);
        }
    }

    private void dismissItemMenu() {
        // Dismisses only while the menu is still reachable; the reference is cleared afterwards.
        if (popupMenuRef != null && popupMenuRef.get() != null) {
            popupMenuRef.get().dismiss();
            popupMenuRef = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes any open item menu when the configuration changes.
        dismissItemMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 9002 with result 103 reloads; 1001 and 1006 are explicitly ignored.
        switch (requestCode) {
            case 9002:
                if (resultCode == 103) {
                    loadData();
                }
                break;
            case 1001:
            case 1006:
                break;
        }
    }

    /**
     * The panel is hidden first and shown again only in the final branch. Early returns: skip flag
     * set, no panel, user not logged in or sync off, or no adapter rows. A slot total of 0
     * subscribes a rock-count update and stops. Otherwise the synced count is read; if that is 0,
     * the rock count goes to a progress callback with total and synced. Else the panel shows
     * status text. A total of 1 shows the empty message. For example, total 5 and synced 2 shows
     * the syncing text with 3 and 5.
     */
    private void updateEmptyState() {
        try {
            boolean skipEmptyState;
            try {
                // A Boolean from a reflective static call can skip the whole empty-state update.
                skipEmptyState = (Boolean) ((Class) ReflectionHelper.decodeClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            if (skipEmptyState) {
                return;
            }

            if (emptyContainer == null) {
                return;
            }

            emptyContainer.setVisibility(View.GONE);

            AccountRepository accountRepository = RepositoryManager.getInstance().getAccountRepository();
            if (!accountRepository.isLoggedIn() || !accountRepository.isSyncEnabled()) {
                return;
            }

            if (adapter == null || adapter.getItemCount() == 0) {
                return;
            }
            // Blocks until the first count value is emitted
            BlockingObservable totalAwaiter = BlockingObservable.from(accountRepository.getSlotCount());
            // The slot total is the first value emitted by the account's slot count.
            int total = ((Integer) totalAwaiter.first()).intValue();
            if (total == 0) {
                Observable<Integer> countObs = accountRepository.getRockCount();
                Observable ho = (Observable) this.<Integer>bindToLifecycle().call(countObs);
                ((Observable) SchedulerTransformers.applySchedulers().call(ho)).subscribe(new DownloadedCountUpdater(this));
                return;
            }

            BlockingObservable synceddAwaiter = BlockingObservable.from(accountRepository.getSlotCountObservable());
            // The synced figure is the first value of a second slot-count observable.
            int synced = ((Integer) synceddAwaiter.first()).intValue();
            if (synced == 0) {
                Observable<Integer> countObs = accountRepository.getRockCount();
                Observable ho = (Observable) this.<Integer>bindToLifecycle().call(countObs);
                ((Observable) SchedulerTransformers.applySchedulers().call(ho)).subscribe(new DownloadProgressCallback(this, total, synced));
                return;
            }

            emptyContainer.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            if (total == 1) {
                statusText.setText(getText(R.string.downloaded_empty));
                return;
            }

            // The first number is the count still unsynced, total minus synced.
            statusText.setText(getString(R.string.downloaded_syncing, total - synced, total));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onDataChanged() {
        // Every data change re-evaluates the empty panel.
        updateEmptyState();
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to an erased T makes the compiler treat the throwable as unchecked. The method
        // never returns normally, and its RuntimeException return type lets callers write throw
        // before the call.
        throw (T) thrown;
    }

}
