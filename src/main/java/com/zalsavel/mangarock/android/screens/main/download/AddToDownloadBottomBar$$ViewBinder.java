/*
 * Connects an AddToDownloadBottomBar to the views of its inflated layout. bind finds each required
 * view by id in the source, casts it to the field's type, and attaches click listeners that
 * forward to the bar's handlers. unbind nulls the same fields. The grouped lists reuse views
 * already bound to single fields, so one View can sit in a field and in several lists. bind must
 * run after the layout has been inflated into the source.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.R;

public class AddToDownloadBottomBar$$ViewBinder<T extends AddToDownloadBottomBar> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails if the id is missing from the source, and the quoted text names the field
    // or method in that error. A layout without any of these ids therefore fails here instead of
    // later as a null field.
    view = finder.findRequiredView(source, R.id.img_manga_thumbnail, "field 'mImgMangaThumbnail'");
    target.mImgMangaThumbnail = finder.castView(view, R.id.img_manga_thumbnail, "field 'mImgMangaThumbnail'");
    view = finder.findRequiredView(source, R.id.txt_download_n_chapters, "field 'mDownloadNChapters'");
    target.mDownloadNChapters = finder.castView(view, R.id.txt_download_n_chapters, "field 'mDownloadNChapters'");
    view = finder.findRequiredView(source, R.id.txt_manga_name, "field 'mTxtMangaName'");
    target.mTxtMangaName = finder.castView(view, R.id.txt_manga_name, "field 'mTxtMangaName'");
    // The download text and the download button share onDownloadButtonClick, so clicking either
    // view produces the same callback with the bar's current flags.
    view = finder.findRequiredView(source, R.id.txt_btn_download_rock, "field 'mBtnDownloadText' and method 'onDownloadButtonClick'");
    target.mBtnDownloadText = finder.castView(view, R.id.txt_btn_download_rock, "field 'mBtnDownloadText'");
    // The debouncing listener drops a repeat click that arrives before the first click's handling
    // has finished, so a quick double tap fires the download once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDownloadButtonClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_download_rocks, "field 'mBtnDownloadRock' and method 'onDownloadButtonClick'");
    target.mBtnDownloadRock = finder.castView(view, R.id.btn_download_rocks, "field 'mBtnDownloadRock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDownloadButtonClick(v);
      }
    });
    // Stored without a cast because the field is declared as a plain View.
    view = finder.findRequiredView(source, R.id.container_rock_info, "field 'mRockInfoContainer'");
    target.mRockInfoContainer = view;
    view = finder.findRequiredView(source, R.id.txt_rock_info, "field 'mTxtRockInfo'");
    target.mTxtRockInfo = finder.castView(view, R.id.txt_rock_info, "field 'mTxtRockInfo'");
    view = finder.findRequiredView(source, R.id.txt_slots_available, "field 'mSlotAvailable'");
    target.mSlotAvailable = finder.castView(view, R.id.txt_slots_available, "field 'mSlotAvailable'");
    // Only a listener is attached here; the get-more view has no field on the target.
    view = finder.findRequiredView(source, R.id.txt_get_more_rock, "method 'onGetMoreRockClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetMoreRockClick(v);
      }
    });
    // The lists repeat lookups of ids already bound above, so container_rock_info and
    // txt_slots_available are the same View objects as their single fields.
    target.mCurrencyInfoViews = ButterKnife.Finder.listOf(
        finder.<View>findRequiredView(source, R.id.container_currency_info, "field 'mCurrencyInfoViews'"), 
        finder.<View>findRequiredView(source, R.id.container_rock_info, "field 'mCurrencyInfoViews'"), 
        finder.<View>findRequiredView(source, R.id.txt_slots_available, "field 'mCurrencyInfoViews'"));
    target.mRockInfoViews = ButterKnife.Finder.listOf(
        finder.<View>findRequiredView(source, R.id.container_currency_info, "field 'mRockInfoViews'"), 
        finder.<View>findRequiredView(source, R.id.container_rock_info, "field 'mRockInfoViews'"));
    target.mSlotInfoViews = ButterKnife.Finder.listOf(
        finder.<View>findRequiredView(source, R.id.container_currency_info, "field 'mSlotInfoViews'"), 
        finder.<View>findRequiredView(source, R.id.txt_slots_available, "field 'mSlotInfoViews'"));
    target.mDownloadBtns = ButterKnife.Finder.listOf(
        finder.<View>findRequiredView(source, R.id.btn_download_rocks, "field 'mDownloadBtns'"), 
        finder.<View>findRequiredView(source, R.id.txt_btn_download_rock, "field 'mDownloadBtns'"));
  }

  @Override
  public void unbind(T target) {
    // Only the references are cleared; the click listeners set in bind stay on the views.
    target.mImgMangaThumbnail = null;
    target.mDownloadNChapters = null;
    target.mTxtMangaName = null;
    target.mBtnDownloadText = null;
    target.mBtnDownloadRock = null;
    target.mRockInfoContainer = null;
    target.mTxtRockInfo = null;
    target.mSlotAvailable = null;
    target.mCurrencyInfoViews = null;
    target.mRockInfoViews = null;
    target.mSlotInfoViews = null;
    target.mDownloadBtns = null;
  }
}
