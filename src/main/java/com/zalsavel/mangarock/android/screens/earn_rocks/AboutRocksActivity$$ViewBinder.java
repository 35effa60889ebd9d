/*
 * Binds an AboutRocksActivity to its layout by finding four required text views by id and storing
 * them in the activity's fields, and routes clicks on the "get more rocks" button to the
 * activity's handler. bind must run after the activity's content view is set, since every lookup
 * reads from the inflated source. unbind later releases the four view references.
 */
package com.zalsavel.mangarock.android.screens.earn_rocks;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import zalsavel.R;

public class AboutRocksActivity$$ViewBinder<T extends AboutRocksActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target field so that a missing view produces a readable
    // error from ButterKnife, not a silent null.
    view = finder.findRequiredView(source, R.id.what_is_rock_des, "field 'mWhatIsRockDesTextView'");
    target.mWhatIsRockDesTextView = finder.castView(view, R.id.what_is_rock_des, "field 'mWhatIsRockDesTextView'");
    view = finder.findRequiredView(source, R.id.what_is_rock_des_2, "field 'mWhatIsRockDesTextView2'");
    target.mWhatIsRockDesTextView2 = finder.castView(view, R.id.what_is_rock_des_2, "field 'mWhatIsRockDesTextView2'");
    view = finder.findRequiredView(source, R.id.how_to_get_more_rocks_des, "field 'mHowToGetMoreRocksDesTextView'");
    target.mHowToGetMoreRocksDesTextView = finder.castView(view, R.id.how_to_get_more_rocks_des, "field 'mHowToGetMoreRocksDesTextView'");
    view = finder.findRequiredView(source, R.id.text_number_rocks_for_read_one, "field 'mNumberRockPerManga'");
    target.mNumberRockPerManga = finder.castView(view, R.id.text_number_rocks_for_read_one, "field 'mNumberRockPerManga'");
    view = finder.findRequiredView(source, R.id.button_get_more_rocks, "method 'onButtonGetMoreRocksClick'");
    // The debouncing listener drops repeated taps that arrive together, so one burst of taps
    // starts at most one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onButtonGetMoreRocksClick();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listener set in bind stays on the button
   * view.
   */
  @Override public void unbind(T target) {
    target.mWhatIsRockDesTextView = null;
    target.mWhatIsRockDesTextView2 = null;
    target.mHowToGetMoreRocksDesTextView = null;
    target.mNumberRockPerManga = null;
  }
}
