/*
 * Takes the chapter cursor for the downloading-chapters screen and starts building its section
 * list. ChapterListLoader groups the rows, and the task is bound to the fragment lifecycle and
 * passed through SchedulerTransformers.computationToMain(). ChapterListCallback then hands the
 * sections and this same cursor to the adapter.
 */
package zalsavel;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingChapterFragment;
import rx.Observable;
import rx.functions.Action1;

public final class ChapterCursorCallback implements Action1 {
    private final DownloadingChapterFragment fragment;

    public ChapterCursorCallback(DownloadingChapterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object list) {
        DownloadingChapterFragment fragment = this.fragment;
        Cursor cursor = (Cursor) list;
        // Nothing is loaded once the activity is null or finishing.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }

        // finish() does not return from this method, so a null cursor still reaches the loader,
        // which emits null, and an empty cursor still reaches it too, which emits an empty list.
        if (cursor == null || cursor.getCount() == 0) {
            fragment.getActivity().finish();
        }

        Observable sectionTask = Observable.create(new ChapterListLoader(fragment, cursor));
        Observable boundTask = (Observable) fragment.bindToLifecycle().call(sectionTask);
        ((Observable) SchedulerTransformers.computationToMain().call(boundTask))
                .subscribe(new ChapterListCallback(fragment, cursor));
    }
}
