/*
 * Base adapter that maps RecyclerView positions onto cursor rows; subclasses bind the views. It
 * registers a DataSetObserver on the current cursor and moves it over in swapCursor. dataValid
 * makes it report zero items after the cursor is invalidated or set to null. replaceCursor builds
 * on swapCursor and also closes the old cursor, so it must not be used while that cursor is still
 * needed elsewhere.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over a Cursor. It keeps the context and the current cursor, watches the
 * cursor for changes and reports its row count as the item count.
 */
public abstract class ContextHolder<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    public Cursor cursor;
    /**
     * False when there is no cursor or the observer reported invalidation; getCount and getItemId
     * then report nothing.
     */
    private boolean dataValid;
    /**
     * Index of the "_id" column. It is -1 without a cursor or when the column is absent, and
     * getItemId then returns 0.
     */
    private int rowIdColumn;
    /**
     * Any change or invalidation of the cursor's data refreshes the whole list.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataValid = false;
            notifyDataSetChanged();
        }
    };

    public ContextHolder(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
        dataValid = cursor != null;
        rowIdColumn = dataValid ? cursor.getColumnIndex("_id") : -1;
        if (cursor != null) {
            cursor.registerDataSetObserver(observer);
        }
    }

    public final Cursor getCursor() {
        return cursor;
    }

    /**
     * Number of rows of the current cursor, 0 without a valid cursor.
     */
    public final int getCount() {
        // A closed cursor gives 0 rather than throwing when its count is read.
        if (dataValid && cursor != null && !cursor.isClosed()) {
            return cursor.getCount();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public long getItemId(int position) {
        // moveToPosition fails for a position outside the cursor, for example 5 in a 3-row cursor,
        // and 0 is returned then.
        if (dataValid && cursor != null && rowIdColumn >= 0 && cursor.moveToPosition(position)) {
            return cursor.getLong(rowIdColumn);
        }
        return 0;
    }

    /**
     * Replaces the cursor and closes the old one.
     */
    public void replaceCursor(Cursor newCursor) {
        Cursor old = swapCursor(newCursor);
        // The identity check keeps the cursor open when the current one is passed again;
        // swapCursor returns null in that case anyway.
        if (old != null && old != newCursor) {
            old.close();
        }
    }

    /**
     * Replaces the cursor without closing the old one, which is returned (null when unchanged).
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Passing the current cursor again does nothing: no observer change and no refresh.
        if (newCursor == cursor) {
            return null;
        }
        Cursor old = cursor;
        if (old != null) {
            // The observer moves to the new cursor, so changes to the old one stop refreshing this
            // adapter.
            old.unregisterDataSetObserver(observer);
        }
        cursor = newCursor;
        if (cursor != null) {
            cursor.registerDataSetObserver(observer);
            rowIdColumn = cursor.getColumnIndex("_id");
            dataValid = true;
        } else {
            rowIdColumn = -1;
            dataValid = false;
        }
        notifyDataSetChanged();
        return old;
    }
}
