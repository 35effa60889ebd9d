/*
 * Receives the chapter cursor for the edit-downloading-chapter dialog. While the host activity is
 * alive, it builds the section list through DownloadChapterListBuilder, ties that work to the
 * fragment's lifecycle and applies the shared schedulers. It then hands both the cursor and the
 * list to onChaptersLoaded.
 */
package zalsavel;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingChapterDialogFragment;

import java.util.List;
import rx.Observable;
import rx.functions.Action1;

public final class ChapterCursorConsumer implements Action1 {
    private final EditDownloadingChapterDialogFragment fragment;

    @Override
    public final void call(Object o) {
        EditDownloadingChapterDialogFragment fragment = this.fragment;
        Cursor cursor = (Cursor) o;
        // When the activity is gone or finishing, nothing runs, so neither the dialog nor its data
        // is touched.
        if (!(fragment.getActivity() == null || fragment.getActivity().isFinishing())) {
            // A null or empty cursor dismisses the dialog. The list load below runs in either
            // case.
            if (cursor == null || cursor.getCount() == 0) {
                fragment.dismiss();
            }
            EditDownloadingChapterDialogFragment fragment2 = fragment;
            Cursor cursor2 = cursor;
            Observable observable = Observable.create(new DownloadChapterListBuilder(fragment2, cursor2));
            Observable bound = (Observable) fragment2.bindToLifecycle().call(observable);
            ((Observable) SchedulerTransformers.applySchedulers().call(bound)).subscribe((Action1<List>) list -> fragment2.onChaptersLoaded(cursor2, list));
        }
    }

    public ChapterCursorConsumer(EditDownloadingChapterDialogFragment fragment) {
        this.fragment = fragment;
    }
}
