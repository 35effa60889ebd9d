/*
 * Lists the chapters still downloading for one manga, in a vertical recycler. loadChapters queries
 * the chapter repository and hands the cursor to ChapterCursorCallback. The list reloads on every
 * task start, task completion and request completion from DownloadReceiver. Those listeners live
 * from onCreate to onDestroy, so reloads continue while the fragment is not visible. The toggle
 * item pauses or resumes this manga's downloads depending on isDownloading. The edit dialog
 * reloads the list after changes.
 */
package com.zalsavel.mangarock.android.screens.main.download;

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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.lib.downloads.DownloadReceiver;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens.main.download.adapter.DownloadingChapterAdapter;

import java.util.List;

import zalsavel.ChapterCursorCallback;
import zalsavel.ChapterEmptyCallback;
import zalsavel.ChapterRefreshCallback;
import zalsavel.ChapterReloadCallback;
import rx.Observable;
import zalsavel.TagLogger;
import zalsavel.SchedulerTransformers;
import zalsavel.R;

public class DownloadingChapterFragment extends BaseFragment implements DownloadReceiver.RequestListener, DownloadReceiver.TaskStartedListener, DownloadReceiver.TaskCompletedListener {
    private static final TagLogger logger = TagLogger.builder().tag("DOWNLOADING").build();
    public DownloadingChapterAdapter adapter;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    public MenuItem downloadToggleItem;
    /**
     * Read from the arguments in onCreate and used by every repository call here.
     */
    int mangaId;
    /**
     * Chooses whether the toggle item pauses or resumes downloads.
     */
    public boolean isDownloading;

    /**
     * The id goes in the argument bundle, so the framework restores it when it recreates the
     * fragment.
     */
    public static DownloadingChapterFragment newInstance(int mangaId) {
        Bundle bundle = new Bundle();
        bundle.putInt("mangaId", mangaId);
        DownloadingChapterFragment fragment = new DownloadingChapterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setHasOptionsMenu(true);
        mangaId = getArguments().getInt("mangaId");
        // Registered here rather than in onResume, so events are handled until onDestroy.
        DownloadReceiver.addTaskCompletedListener(this);
        DownloadReceiver.addTaskStartedListener(this);
        DownloadReceiver.addRequestListener(this);
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // Releases the adapter's cursor before the listeners are removed.
            adapter.swapData((Cursor) null, (List) null);
        }
        DownloadReceiver.removeTaskCompletedListener(this);
        DownloadReceiver.removeTaskStartedListener(this);
        DownloadReceiver.removeRequestListener(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.downloading_chapter_list, container, false);
        ButterKnife.bind(this, rootView);
        // The adapter starts without data; loadChapters fills it.
        adapter = new DownloadingChapterAdapter(getActivity(), null, null);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        loadChapters();
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items the host added before this screen's menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.menu_downloading_chapters, menu);
        downloadToggleItem = menu.findItem(R.id.toggle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.toggle) {
            // Pause and resume report back through different callbacks, ChapterReloadCallback and
            // ChapterRefreshCallback.
            if(isDownloading) {
                Observable<Boolean> ho = RepositoryManager.getInstance().getMangaRepository().pauseDownloads(mangaId);
                Observable ho2 = (Observable) this.<Boolean>bindToLifecycle().call(ho);
                ((Observable) SchedulerTransformers.applySchedulers().call(ho2)).subscribe(new ChapterReloadCallback(this));
            } else {
                Observable<Boolean> ho = RepositoryManager.getInstance().getMangaRepository().resumeDownloads(mangaId);
                Observable ho2 = (Observable) this.<Boolean>bindToLifecycle().call(ho);
                ((Observable) SchedulerTransformers.applySchedulers().call(ho2)).subscribe(new ChapterRefreshCallback(this));
            }
        } else if (id == R.id.edit) {
            EditDownloadingChapterDialogFragment dialog = EditDownloadingChapterDialogFragment.newInstance(mangaId, false);
            // The edit dialog is opened with false as its second argument and reloads the list on
            // change.
            dialog.onChangedListener = () -> loadChapters();
            dialog.show(getFragmentManager(), "DownloadChapterListDialogFragment");
        }

        return super.onOptionsItemSelected(item);
    }

    public void loadChapters() {
        Observable<Cursor> ho = RepositoryManager.getInstance().getChapterRepository().getDownloadingChapters(mangaId);
        Observable ho2 = (Observable) this.<Cursor>bindToLifecycle().call(ho);
        ((Observable) SchedulerTransformers.applySchedulers().call(ho2)).subscribe(new ChapterCursorCallback(this), ChapterEmptyCallback.getInstance());
    }

    public static void doNothing() {
    }

    @Override
    public final void onRequestCompleted(int mangaId, long chapterId, long sourceId, String sourceName, int progress, int reason, boolean isCancel) {
        // Reloads for any request, whatever manga or chapter it concerns.
        loadChapters();
    }

    @Override
    public final void onRequestPartiallyCompleted(int mangaId, long chapterId, long sourceId, String sourceName, int reason, int progress) {
    }

    @Override
    public final void onRequestModified(long mangaId, long chapterId, String title, String message) {
    }

    @Override
    public final void onTaskCompleted(int mangaId, int chapterId, long sourceId, int reason, String cause) {
        // Any completed task reloads the list; the event's arguments are ignored.
        loadChapters();
    }

    @Override
    public final void onTaskStarted(int mangaId, int chapterId, long sourceId) {
        // Any started task reloads the list, so its downloading state appears.
        loadChapters();
    }
}
