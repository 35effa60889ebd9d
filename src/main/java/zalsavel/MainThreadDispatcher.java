/*
 * Holds a Handler bound to the main looper, created at construction, together with a dispatch
 * source, a Glide bitmap pool and a dispatch sink passed in by the caller.
 */
package zalsavel;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class MainThreadDispatcher
{
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final DispatchSource firstDependency;
  private final BitmapPool secondDependency;
  private final DispatchSink thirdDependency;
  
  public MainThreadDispatcher(DispatchSource source, BitmapPool bitmapPool, DispatchSink sink)
  {
    firstDependency = source;
    secondDependency = bitmapPool;
    thirdDependency = sink;
  }
  
}
