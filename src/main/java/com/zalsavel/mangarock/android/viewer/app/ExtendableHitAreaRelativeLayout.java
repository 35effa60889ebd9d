/*
 * Widens the rectangle that getHitRect reports by 100 pixels on every side, so callers of
 * getHitRect treat touches just outside the layout as inside it.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExtendableHitAreaRelativeLayout extends RelativeLayout {

  public ExtendableHitAreaRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public ExtendableHitAreaRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ExtendableHitAreaRelativeLayout(Context context) {
    super(context);
  }

  /**
   * Example: bounds (10, 20, 60, 80) become (-90, -80, 160, 180). The 100 is raw pixels, not
   * scaled for screen density.
   */
  @Override
  public void getHitRect(Rect outRect) {
    //get the hit area of child
    super.getHitRect(outRect);
    if (outRect == null) return;
    //extend the hit area by 100 pixels on each side
    outRect.left -= 100;
    outRect.top -= 100;
    outRect.right += 100;
    outRect.bottom += 100;
  }
}
