package zalsavel;

import android.database.Cursor;

import com.zalsavel.mangarock.android.viewer.youmaylike.YouMayLikeFragment;

public final class YouMayLikeCursorCallback implements Callback {
  private final Cursor cursor;
  private final YouMayLikeFragment fragment;

  @Override
  public final void onResult(Object result) {
     fragment.showNoResults(cursor);
  }

  public YouMayLikeCursorCallback(YouMayLikeFragment fragment, Cursor cursor) {
     this.fragment = fragment;
     this.cursor = cursor;
  }
}
