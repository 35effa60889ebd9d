/*
 * Static wrappers around android.widget.OverScroller that take the scroller as a plain Object,
 * cast it and forward each call to the matching OverScroller method. The Object must be an
 * OverScroller, such as the one create returns, or the cast throws ClassCastException.
 */
package zalsavel;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

class OverScrollerHelper
{
  /**
   * With a null interpolator the scroller falls back to OverScroller's default one.
   */
  public static Object create(Context context, Interpolator interpolator)
  {
    if (interpolator != null) {
      return new OverScroller(context, interpolator);
    }
    return new OverScroller(context);
  }
  
  public static boolean isFinished3(Object overScroller)
  {
    return ((OverScroller)overScroller).isFinished();
  }
  
  public static int getCurrX2(Object overScroller)
  {
    return ((OverScroller)overScroller).getCurrX();
  }
  
  public static int getCurrY2(Object overScroller)
  {
    return ((OverScroller)overScroller).getCurrY();
  }
  
  /**
   * Returns true while the animation is still running and updates the position that getCurrX2 and
   * getCurrY2 return, so call it before reading them on each frame.
   */
  public static boolean computeScrollOffset2(Object overScroller)
  {
    return ((OverScroller)overScroller).computeScrollOffset();
  }
  
  public static void startScroll2(Object overScroller, int startX, int startY, int dx, int dy)
  {
    ((OverScroller)overScroller).startScroll(startX, startY, dx, dy);
  }
  
  /**
   * duration is in milliseconds; startScroll2 uses OverScroller's default duration instead.
   */
  public static void startScroll3(Object overScroller, int startX, int startY, int dx, int dy, int duration)
  {
    ((OverScroller)overScroller).startScroll(startX, startY, dx, dy, duration);
  }
  
  public static void fling3(Object overScroller, int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY)
  {
    ((OverScroller)overScroller).fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
  }
  
  /**
   * overX and overY give how far past the min and max bounds the fling may travel before it
   * springs back.
   */
  public static void fling2(Object overScroller, int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY)
  {
    ((OverScroller)overScroller).fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
  }
  
  public static void abortAnimation2(Object overScroller)
  {
    ((OverScroller)overScroller).abortAnimation();
  }
  
  public static int getFinalX2(Object overScroller)
  {
    return ((OverScroller)overScroller).getFinalX();
  }
  
  public static int getFinalY2(Object overScroller)
  {
    return ((OverScroller)overScroller).getFinalY();
  }
  
  /**
   * Returns true when the start point lies outside the given range and a spring-back animation was
   * started.
   */
  public static boolean springBack2(Object scroller, int startX, int startY, int minX, int maxX, int minY, int maxY)
  {
    return ((OverScroller)scroller).springBack(startX, startY, minX, maxX, minY, maxY);
  }
}
