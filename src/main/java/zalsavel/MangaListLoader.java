package zalsavel;

import android.content.Context;
import android.database.Cursor;

/**
 * Emits sections sorted by the latest-list preference, then completes. A null or empty cursor
 * emits null.
 */
public final class MangaListLoader implements AsyncOperation.ActionCallback {

    private final Cursor cursor;

    private final Context context;

    public MangaListLoader(Context context, Cursor cursor) {
        this.cursor = cursor;
        this.context = context;
    }

    @Override
    public final void call(Object o) {
        ResultEmitter emitter = (ResultEmitter) o;
        emitter.onNext(MangaListBuilder.buildGroupedItems(context, cursor, AppPreferences2.getLatestSortBy()));
        emitter.onCompleted();
    }
}
