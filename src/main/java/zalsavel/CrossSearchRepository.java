/*
 * Queries that deliver a Cursor asynchronously, by a where clause and optionally an order-by
 * clause.
 */
package zalsavel;

import android.database.Cursor;
import rx.Observable;

public interface CrossSearchRepository {
    Observable<Cursor> query(String where);

    Observable<Cursor> query(String where, String orderBy);
}
