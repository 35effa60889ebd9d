/*
 * Connects MangaInfoFragment to its inflated layout through ButterKnife. bind looks up each
 * required view in the source by resource id, casts it to the type of the matching fragment field,
 * and stores it on the fragment. It also attaches debounced click listeners that forward to the
 * fragment's handler methods. unbind reverses only the field assignments, setting every view field
 * back to null. bind must run before the fragment reads any bound field, which is why onCreateView
 * calls ButterKnife.bind right after inflating.
 */
package com.zalsavel.mangarock.android.screens.manga_info.info;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.R;

/**
 * T is bounded by MangaInfoFragment so every field write and handler call type-checks against the
 * fragment's package-visible members, which is why this class lives in the same package.
 */
public class MangaInfoFragment$$ViewBinder<T extends MangaInfoFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails with the given description text when an id is missing from the
     * layout, and castView fails the same way when the view's class does not match the field. A
     * layout change therefore surfaces here at bind time rather than later as a null field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Holds each view that gets a click listener. For the favorite, read and read-more views
        // it is found once, then cast for the field and used uncast for the listener.
        View view;
        target.mInfoContainer = finder.findRequiredView(source, R.id.manga_info_container, "field 'mInfoContainer'");
        target.mThumbnailProgressBar = finder.findRequiredView(source, R.id.progress_thumbnail, "field 'mThumbnailProgressBar'");
        target.mImgThumbnail = finder.castView(finder.findRequiredView(source, R.id.manga_info_thumbnail, "field 'mImgThumbnail'"), R.id.manga_info_thumbnail, "field 'mImgThumbnail'");
        view = finder.findRequiredView(source, R.id.manga_info_favorite, "field 'mImgFavorite' and method 'onFavoriteClicked'");
        target.mImgFavorite = finder.castView(view, R.id.manga_info_favorite, "field 'mImgFavorite'");
        // DebouncingOnClickListener shares one enabled flag across all such listeners, so a quick
        // second tap on any of these views is ignored until the first click's re-enable runs on
        // the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onFavoriteClicked(p0);
            }
        });
        target.mTxtTitle = finder.castView(finder.findRequiredView(source, R.id.manga_info_name, "field 'mTxtTitle'"), R.id.manga_info_name, "field 'mTxtTitle'");
        target.mTxtAuthors = finder.castView(finder.findRequiredView(source, R.id.manga_info_author, "field 'mTxtAuthors'"), R.id.manga_info_author, "field 'mTxtAuthors'");
        target.mTxtNumberChapters = finder.castView(finder.findRequiredView(source, R.id.manga_info_total_chapters, "field 'mTxtNumberChapters'"), R.id.manga_info_total_chapters, "field 'mTxtNumberChapters'");
        target.mTxtStatus = finder.castView(finder.findRequiredView(source, R.id.manga_info_status, "field 'mTxtStatus'"), R.id.manga_info_status, "field 'mTxtStatus'");
        target.mLastUpdated = finder.castView(finder.findRequiredView(source, R.id.manga_info_last_updated, "field 'mLastUpdated'"), R.id.manga_info_last_updated, "field 'mLastUpdated'");
        target.mTxtRanking = finder.castView(finder.findRequiredView(source, R.id.manga_info_rank, "field 'mTxtRanking'"), R.id.manga_info_rank, "field 'mTxtRanking'");
        view = finder.findRequiredView(source, R.id.manga_info_read_or_what_next, "field 'mBtnRead' and method 'onReadClicked'");
        target.mBtnRead = finder.castView(view, R.id.manga_info_read_or_what_next, "field 'mBtnRead'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onReadClicked(p0);
            }
        });
        target.mTxtGenres = finder.castView(finder.findRequiredView(source, R.id.manga_info_genres, "field 'mTxtGenres'"), R.id.manga_info_genres, "field 'mTxtGenres'");
        target.mTxtDescription = finder.castView(finder.findRequiredView(source, R.id.manga_info_description_inner, "field 'mTxtDescription'"), R.id.manga_info_description_inner, "field 'mTxtDescription'");
        view = finder.findRequiredView(source, R.id.manga_info_more_detail, "field 'mBtnReadMore' and method 'onReadMoreClick'");
        target.mBtnReadMore = finder.castView(view, R.id.manga_info_more_detail, "field 'mBtnReadMore'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onReadMoreClick(p0);
            }
        });
        target.mRelatedMangasContainer = finder.castView(finder.findRequiredView(source, R.id.manga_info_other_manga_title_container, "field 'mRelatedMangasContainer'"), R.id.manga_info_other_manga_title_container, "field 'mRelatedMangasContainer'");
        target.mRelatedItemContainer = finder.castView(finder.findRequiredView(source, R.id.manga_chapter_additional_manga_list, "field 'mRelatedItemContainer'"), R.id.manga_chapter_additional_manga_list, "field 'mRelatedItemContainer'");
        // mBtnRelatedMore is declared as a plain View, so no castView is needed and the listener
        // is set through the field itself.
        target.mBtnRelatedMore = finder.findRequiredView(source, R.id.manga_info_other_manga_more, "field 'mBtnRelatedMore' and method 'onMoreRelatedMangasClicked'");
        target.mBtnRelatedMore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onMoreRelatedMangasClicked(p0);
            }
        });
        target.mNoConnectionContainer = finder.castView(finder.findRequiredView(source, R.id.no_connection_container, "field 'mNoConnectionContainer'"), R.id.no_connection_container, "field 'mNoConnectionContainer'");
        target.mLoadingView = finder.castView(finder.findRequiredView(source, R.id.loading_progress, "field 'mLoadingView'"), R.id.loading_progress, "field 'mLoadingView'");
        // The download view is bound only for its click handler and no field keeps it, so unbind
        // has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.manga_info_download, "method 'onDownloadClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onDownloadClicked(p0);
            }
        });
    }

    /**
     * Only fields are cleared; the listeners set in bind stay on the views. After this call the
     * null checks on mLoadingView and mNoConnectionContainer in loadMangaInfo make it return
     * early.
     */
    @Override
    public void unbind(T target) {

        target.mInfoContainer = null;
        target.mThumbnailProgressBar = null;
        target.mImgThumbnail = null;
        target.mImgFavorite = null;
        target.mTxtTitle = null;
        target.mTxtAuthors = null;
        target.mTxtNumberChapters = null;
        target.mTxtStatus = null;
        target.mLastUpdated = null;
        target.mTxtRanking = null;
        target.mBtnRead = null;
        target.mTxtGenres = null;
        target.mTxtDescription = null;
        target.mBtnReadMore = null;
        target.mRelatedMangasContainer = null;
        target.mRelatedItemContainer = null;
        target.mBtnRelatedMore = null;
        target.mNoConnectionContainer = null;
        target.mLoadingView = null;
    }
}
