/*
 * Per-source access to three featured lists: right now, for you and popular. Each refresh emits a
 * Boolean result and each getter emits a Cursor over its list.
 */
package zalsavel;

import android.database.Cursor;
import rx.Observable;

public interface FeaturedRepository {
    Observable<Boolean> refreshRightNowFeatured(int sourceId);

    Observable<Cursor> getForYouCursor(int sourceId);

    Observable<Cursor> getPopularCursor(int sourceId);

    Observable<Boolean> refreshPopular(int sourceId);

    Observable<Boolean> refreshForYou(int sourceId);

    Observable<Cursor> getRightNowFeatured(int sourceId);
}
