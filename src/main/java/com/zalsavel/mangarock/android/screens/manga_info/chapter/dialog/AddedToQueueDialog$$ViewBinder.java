/*
 * Connects the added-to-queue dialog's view fields and click handlers to views in its inflated
 * layout, then clears the fields again. bind looks up each required view by id and casts it to the
 * field's type, except the two fields typed as plain View, which take the found view directly. Two
 * views get debouncing click listeners that forward to the dialog's handler methods. unbind only
 * nulls the fields, so the click listeners stay attached to their views.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.ads.R;

public class AddedToQueueDialog$$ViewBinder<T extends AddedToQueueDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted string names
    // the field in that failure, so each id must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.message, "field 'mMessage'");
    target.mMessage = finder.castView(view, R.id.message, "field 'mMessage'");
    view = finder.findRequiredView(source, R.id.manga_thumbnail, "field 'mMangaThumbnail'");
    target.mMangaThumbnail = finder.castView(view, R.id.manga_thumbnail, "field 'mMangaThumbnail'");
    view = finder.findRequiredView(source, R.id.manga_name, "field 'mMangaName'");
    target.mMangaName = finder.castView(view, R.id.manga_name, "field 'mMangaName'");
    view = finder.findRequiredView(source, R.id.download_n_chapters, "field 'mDownloadNChapters'");
    target.mDownloadNChapters = finder.castView(view, R.id.download_n_chapters, "field 'mDownloadNChapters'");
    view = finder.findRequiredView(source, R.id.balance_title_container, "field 'mBalanceTitle'");
    // mBalanceTitle is declared as View, so no cast is needed, and the same holds for
    // mAccountInfoContainer below.
    target.mBalanceTitle = view;
    view = finder.findRequiredView(source, R.id.account_avatar, "field 'mAccountAvatar'");
    target.mAccountAvatar = finder.castView(view, R.id.account_avatar, "field 'mAccountAvatar'");
    view = finder.findRequiredView(source, R.id.account_name, "field 'mAccountName'");
    target.mAccountName = finder.castView(view, R.id.account_name, "field 'mAccountName'");
    view = finder.findRequiredView(source, R.id.account_rock_counter, "field 'mAccountRock'");
    target.mAccountRock = finder.castView(view, R.id.account_rock_counter, "field 'mAccountRock'");
    view = finder.findRequiredView(source, R.id.account_info_layout, "field 'mAccountInfoContainer'");
    target.mAccountInfoContainer = view;
    view = finder.findRequiredView(source, R.id.get_more_rock, "method 'onGetMoreRockClicked'");
    // The debouncing listener drops rapid repeat taps, so a double tap does not start
    // EarnMoreRocksActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View clicked) {
        target.onGetMoreRockClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.go_to_mangainfo, "method 'onMangaInfoClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View clicked) {
        target.onMangaInfoClicked(clicked);
      }
    });
  }

  /**
   * Only the fields are cleared here; the listeners set in bind are not removed.
   */
  @Override public void unbind(T target) {
    target.mMessage = null;
    target.mMangaThumbnail = null;
    target.mMangaName = null;
    target.mDownloadNChapters = null;
    target.mBalanceTitle = null;
    target.mAccountAvatar = null;
    target.mAccountName = null;
    target.mAccountRock = null;
    target.mAccountInfoContainer = null;
  }
}
