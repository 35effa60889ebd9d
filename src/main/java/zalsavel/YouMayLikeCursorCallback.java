/*
 * Rx Action1 that ignores the value it receives and calls showNoResults on the YouMayLikeFragment
 * with the Cursor captured at construction.
 */
package zalsavel;

import android.database.Cursor;

import com.zalsavel.mangarock.android.viewer.youmaylike.YouMayLikeFragment;
import rx.functions.Action1;

public final class YouMayLikeCursorCallback implements Action1 {
  private final Cursor cursor;
  private final YouMayLikeFragment fragment;

  @Override
  public final void call(Object result) {
     fragment.showNoResults(cursor);
  }

  public YouMayLikeCursorCallback(YouMayLikeFragment fragment, Cursor cursor) {
     this.fragment = fragment;
     this.cursor = cursor;
  }
}
