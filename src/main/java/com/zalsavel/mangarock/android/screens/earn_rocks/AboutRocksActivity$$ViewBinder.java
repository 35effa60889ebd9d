package com.zalsavel.mangarock.android.screens.earn_rocks;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AboutRocksActivity$$ViewBinder<T extends AboutRocksActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689623, "field 'mWhatIsRockDesTextView'");
    target.mWhatIsRockDesTextView = finder.castView(view, 2131689623, "field 'mWhatIsRockDesTextView'");
    view = finder.findRequiredView(source, 2131689628, "field 'mWhatIsRockDesTextView2'");
    target.mWhatIsRockDesTextView2 = finder.castView(view, 2131689628, "field 'mWhatIsRockDesTextView2'");
    view = finder.findRequiredView(source, 2131689629, "field 'mHowToGetMoreRocksDesTextView'");
    target.mHowToGetMoreRocksDesTextView = finder.castView(view, 2131689629, "field 'mHowToGetMoreRocksDesTextView'");
    view = finder.findRequiredView(source, 2131689626, "field 'mNumberRockPerManga'");
    target.mNumberRockPerManga = finder.castView(view, 2131689626, "field 'mNumberRockPerManga'");
    view = finder.findRequiredView(source, 2131689630, "method 'onButtonGetMoreRocksClick'");
    // The debouncing listener ignores repeat taps that arrive before it resets, so a quick double
    // tap opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onButtonGetMoreRocksClick();
      }
    });
  }

  /**
   * Only the fields are cleared. The click listener stays set on the button view.
   */
  @Override public void unbind(T target) {
    target.mWhatIsRockDesTextView = null;
    target.mWhatIsRockDesTextView2 = null;
    target.mHowToGetMoreRocksDesTextView = null;
    target.mNumberRockPerManga = null;
  }
}
