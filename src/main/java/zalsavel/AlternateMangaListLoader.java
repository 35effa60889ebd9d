/*
 * On subscription, builds the grouped section list synchronously from the given cursor using the
 * manga sort preference, then emits it once and completes; a null or empty cursor yields a null
 * list.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;
import rx.Observable;
import rx.Subscriber;

public final class AlternateMangaListLoader implements Observable.OnSubscribe {

    private final Cursor cursor;

    private final Context context;

    public AlternateMangaListLoader(Context context, Cursor cursor) {
        this.cursor = cursor;
        this.context = context;
    }

    @Override
    public final void call(Object o) {
        Subscriber emitter = (Subscriber) o;
        emitter.onNext(MangaListBuilder.buildGroupedItems(context, cursor, MangaListPreferences.getMangaSortBy()));
        emitter.onCompleted();
    }
}
