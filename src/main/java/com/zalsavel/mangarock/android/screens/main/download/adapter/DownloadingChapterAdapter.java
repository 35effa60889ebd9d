/*
 * Lists downloading chapters under section headers; each row shows the chapter name, a percent
 * label and a progress bar. swapCursor looks up columns by name in each new non-null cursor and
 * stores their indexes in the shared ColumnIndexes. bindItem reads every row through those
 * indexes, so it depends on swapCursor having run for the cursor being bound. The percent is the
 * share of successful requests out of the total, floored to a whole number.
 */
package com.zalsavel.mangarock.android.screens.main.download.adapter;

import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.ads.R;

import java.util.List;

import zalsavel.SectionHeaderCursorAdapter;

public final class DownloadingChapterAdapter  extends SectionHeaderCursorAdapter<RecyclerView.ViewHolder>{

   private  LayoutInflater inflater;
    /**
     * Shared column positions, written by swapCursor and read by bindItem for every row.
     */
    private ColumnIndexes columnIndexes;

    public DownloadingChapterAdapter(FragmentActivity activity, Cursor c, List sections) {
        super(activity, null, null);
        inflater = LayoutInflater.from(activity);
        // Each index starts at -1, the value getColumnIndex also returns for a missing column,
        // until swapCursor sets it.
        columnIndexes = new ColumnIndexes();
    }

    @Override
    public final RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new HeaderVH(inflater.inflate(R.layout.item_list_header, parent, false));
    }

    @Override
    public final void bindHeader(RecyclerView.ViewHolder holder, String section) {
        ((HeaderVH)holder).mTextView.setText(section);
    }

    @Override
    public final RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_downloading_chapter, parent, false);
        return new ItemVH(view);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder vh, Cursor cursor, int position) {
        ColumnIndexes ci = columnIndexes;
        // A fresh ChapterProgress holds this row's values only while the row is being bound.
        ChapterProgress item = new ChapterProgress();
        // The id is read from the first column of the row.
        item.id = cursor.getLong(0);
        item.chapterName = cursor.getString(ci.titleColumn);
        int successRequests = cursor.getInt(ci.successColumn);
        int totalRequests = cursor.getInt(ci.totalColumn);
        // progress in percent of finished requests; no requests yet counts as 0%
        if (totalRequests == 0) {
            item.percent = 0;
        }
        else {
            // Integer division rounds down: 7 successes out of 9 requests give 700 / 9 = 77, so
            // 100 is reached once the successes equal the total.
            item.percent = successRequests * 100 / totalRequests;
        }
        ItemVH holder = (ItemVH) vh;
        holder.mTitle.setText(item.chapterName);
        int percent = item.percent;
        // The same percent drives the label and the progress bar, which takes it as its progress
        // value.
        holder.mPercent.setText(percent + "%");
        holder.mProgressBar.setProgress(percent);
    }

    @Override
    public final Cursor swapCursor(Cursor cursor) {
        // The base swaps first, and its old cursor is returned unchanged. Columns are then looked
        // up by name in the new cursor, and a null cursor keeps the previous indexes.
        Cursor oldCursor = super.swapCursor(cursor);
        if (cursor != null) {
            ColumnIndexes ci = columnIndexes;
            ci.idColumn = cursor.getColumnIndex("id");
            ci.titleColumn = cursor.getColumnIndex("chapter_name");
            ci.successColumn = cursor.getColumnIndex("success_requests");
            ci.totalColumn = cursor.getColumnIndex("total_requests");
        }
        return oldCursor;
    }

    /**
     * Per-row values computed in bindItem. percent lies between 0 and 100 as long as successes
     * never exceed the total.
     */
    private static final class ChapterProgress {
        public long id;
        public String chapterName;
        public int percent;
    }

    static class ItemVH extends RecyclerView.ViewHolder {
        @Bind(R.id.title)
        TextView mTitle;

        @Bind(R.id.percent)
        TextView mPercent;

        @Bind(R.id.progress)
        ProgressBar mProgressBar;

        public ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class HeaderVH extends RecyclerView.ViewHolder {
        @Bind(R.id.text)
        TextView mTextView;

        public HeaderVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Column positions in the current cursor, each -1 until a cursor with that column has been
     * swapped in.
     */
    private static final class ColumnIndexes {
        int idColumn = -1;
        int titleColumn = -1;
        int totalColumn = -1;
        int successColumn = -1;
    }
}
