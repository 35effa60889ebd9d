/*
 * Adapts related manga for a RecyclerView. Cursor rows are read through CursorMapper into
 * MangaItem objects, while section items carrying a Manga are drawn by bindCustomView into
 * LastReadVH holders. ButterKnife fills each holder's six views, and cover images load through
 * Glide, with ImageLoadListener toggling the spinner and the no-image marker. This class supplies
 * the row layout, the binding and the column mapping to ListCursorAdapterBase, and hasStatusHeader
 * answers true.
 */
package com.zalsavel.mangarock.android.viewer.youmaylike;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zalsavel.mangarock.android.lib.model.Manga;

import java.lang.ref.WeakReference;
import java.util.List;

import zalsavel.AppUtils;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.request.target.Target;
import zalsavel.ListCursorAdapterBase;
import com.bumptech.glide.request.RequestListener;
import zalsavel.SectionItem;
import zalsavel.R;

public final class YouMayLikeAdapter extends ListCursorAdapterBase {

    /**
     * The base class is built with no cursor. Rows arrive later through swapData, which
     * YouMayLikeFragment calls.
     */
    public YouMayLikeAdapter(FragmentActivity context, Cursor cursor, boolean isEnabled, List items) throws Throwable {
        super(context, null, null, false, isEnabled, items);
    }

    @Override
    protected final boolean hasStatusHeader() {
        return true;
    }

    @Override
    public final LastReadVH createCustomViewHolder(ViewGroup viewGroup) {
        // attachToRoot is false so the RecyclerView, not this call, adds the row to its parent.
        View v = LayoutInflater.from(context).inflate(R.layout.item_you_may_like, viewGroup, false);
        return new LastReadVH(v);
    }

    @Override
    public final void bindCustomView(RecyclerView.ViewHolder viewHolder, SectionItem item) {
        final Manga mangaItem = (Manga) item.manga;
        final LastReadVH someViewHolder = (LastReadVH) viewHolder;

        // manga name
        String name = mangaItem.getName();
        someViewHolder.mName.setText(name);

        // status - chapters
        StringBuilder subtitle1 = new StringBuilder();

        // status
        String status = context.getString(mangaItem.isCompleted() ? R.string.status_completed : R.string.status_ongoing);
        subtitle1.append(status).append(", ");

        // chapters
        switch(mangaItem.getTotalChapters())
        {
            case 0:
                subtitle1.append(context.getString(R.string.chapters_none));
                break;
            case 1:
                subtitle1.append(context.getString(R.string.chapters_one));
                break;
            default:
                subtitle1.append(context.getString(R.string.chapters_count, mangaItem.getTotalChapters()));
                break;
        }
        someViewHolder.mSubtitle1.setText(subtitle1.toString());

        //rank
        String rank = context.getString(R.string.label_rank) + " " + mangaItem.getRank();
        someViewHolder.mSubtitle2.setText(rank);

        // image
        String imageUrl = AppUtils.getText(mangaItem.getSource().getId(), mangaItem.getId());
        // With no address the no-image marker is shown, and the method returns before showing the
        // spinner or starting any Glide request.
        if (TextUtils.isEmpty(imageUrl)) {
            someViewHolder.mNoImage.setVisibility(View.VISIBLE);
            return;
        }

        // The spinner stays visible until ImageLoadListener hides it when the request finishes or
        // fails. Meanwhile the placeholder drawable fills the thumbnail, and centerCrop makes the
        // loaded cover fill it without distortion.
        someViewHolder.mLoading.setVisibility(View.VISIBLE);
        someViewHolder.mNoImage.setVisibility(View.GONE);

        ((DrawableRequestBuilder) Glide.with(someViewHolder.context)
                .from(String.class)
                .load(imageUrl))
                .centerCrop()
                .listener(new ImageLoadListener(someViewHolder.mLoading, someViewHolder.mNoImage))
                .placeholder(R.drawable.manga_cover_placeholder)
                .into(someViewHolder.mThumbnail);

    }

    @Override
    protected final ListCursorAdapterBase.ListCursorReader createMapper() {
        return new CursorMapper(context);
    }

    /**
     * Turns cursor rows into MangaItem objects. Column indices are looked up once in initColumns
     * and reused for every row, so initColumns must run on a cursor with the same columns before
     * readItem.
     */
    private static final class CursorMapper implements ListCursorAdapterBase.ListCursorReader {
        Context context;

        public CursorMapper(Context context) {
            this.context = context;
        }

        private int  idColumn;
        private int sourceIdColumn;
        private int nameColumn;
        private int authorColumn;
        private int totalChaptersColumn;
        private int categoriesColumn;

        @Override
        public void initColumns(Cursor cursor) {
            this.idColumn = cursor.getColumnIndex("");
            this.sourceIdColumn = cursor.getColumnIndex("source_id");
            this.nameColumn = cursor.getColumnIndex("name");
            this.authorColumn = cursor.getColumnIndex("author");
            this.totalChaptersColumn = cursor.getColumnIndex("totalChapters");
            this.categoriesColumn = cursor.getColumnIndex("categories");
        }

        @Override
        public ListCursorAdapterBase.ListItem readItem(Cursor cursor, int position) {
            MangaItem manga = new MangaItem();
            manga.id = cursor.getInt(idColumn);
            manga.sourceId = cursor.getInt(sourceIdColumn);
            manga.name = cursor.getString(nameColumn);
            manga.author = cursor.getString(authorColumn);
            manga.categories = cursor.getString(categoriesColumn);
            manga.totalChapters = cursor.getInt(totalChaptersColumn);

            // Builds the same three-way label as bindCustomView: 0 gives chapters_none, 1 gives
            // chapters_one, and 3 gives chapters_count formatted with 3.
            int totalChapters = manga.totalChapters;
            manga.chaptersLabel = totalChapters == 0 ? context.getString(R.string.chapters_none) : totalChapters == 1 ? context.getString(R.string.chapters_one) : context.getString(R.string.chapters_count, totalChapters);
            return manga;
        }
    }

    /**
     * The views are held weakly so a pending image request does not keep a discarded row alive.
     * Each callback checks for null before touching a view.
     */
    private static final class ImageLoadListener implements RequestListener {
        // when image load completes or fails, hide the progress bar; show the no-image view only on failure
        WeakReference<View> progressRef; // progress
        WeakReference<View> imageRef;    // no image

        public ImageLoadListener(ProgressBar progress, ImageView noImage) {
            progressRef = new WeakReference<View>(progress);
            imageRef = new WeakReference<View>(noImage);
        }

        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            if (progressRef.get() != null) {
                progressRef.get().setVisibility(View.GONE);
            }
            if (imageRef.get() != null) {
                imageRef.get().setVisibility(View.VISIBLE);
            }
            // Returning false leaves Glide's own handling in place, so the target still receives
            // its error or loaded image.
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            if (progressRef.get() != null) {
                progressRef.get().setVisibility(View.GONE);
            }
            if (imageRef.get() != null) {
                imageRef.get().setVisibility(View.GONE);
            }
            return false;
        }
    }

    public static class LastReadVH extends RecyclerView.ViewHolder {

        @Bind(R.id.txt_title) TextView mName;
        @Bind(R.id.txt_last_read_1) TextView mSubtitle1;
        @Bind(R.id.txt_last_read_2) TextView mSubtitle2;
        @Bind(R.id.progress) ProgressBar mLoading;
        @Bind(R.id.img_thumbnail) ImageView mThumbnail;
        @Bind(R.id.no_image) ImageView mNoImage;

        Context context;

        public LastReadVH(View itemView) {
            super(itemView);
            context = itemView.getContext();

            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * List item read from one cursor row. It exposes the author, chapter label and categories as
     * primary, secondary and tertiary text, and getKey combines source id and manga id through
     * AppUtils.getText.
     */
    public static final class MangaItem implements ListCursorAdapterBase.ListItem {

        public int id;
        public int sourceId;
        public String name;
        public String author;
        public String chaptersLabel; // ex 1 chapter or 3 chapters
        public String categories;
        public int totalChapters;


        @Override
        public Integer  getId() {
            return this.id;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public String getPrimaryText() {
            return this.author;
        }

        @Override
        public String getSecondaryText() {
            return this.chaptersLabel;
        }

        @Override
        public String getTertiaryText() {
            return this.categories;
        }

        @Override
        public String getKey() {
            return AppUtils.getText(sourceId, id);
        }
    }
}
