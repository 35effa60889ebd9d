/*
 * Sets compound drawables and reads max lines on a TextView through one implementation picked by
 * SDK level when the class loads. From API 17 the drawables are passed as start and end, so they
 * follow layout direction; below that, start is placed left and end right. getMaxLines goes to the
 * support library at every level.
 */
package zalsavel;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.TextView;
import android.support.v4.widget.TextViewCompat;

public final class TextViewDrawableCompat
{
  static DrawablesImpl IMPL;
  
  static
  {
    int version = Build.VERSION.SDK_INT;
    // Each level inherits the nearest lower one; Api23Impl and Api18Impl behave the same as
    // Api17Impl.
    if (version >= 23) {
      IMPL = new Api23Impl();
    } else if (version >= 18) {
      IMPL = new Api18Impl();
    } else if (version >= 17) {
      IMPL = new Api17Impl();
    } else if (version >= 16) {
      IMPL = new Api16Impl();
    } else {
      IMPL = new BaseImpl();
    }
  }
  
  public static void setDrawables(TextView view, Drawable start, Drawable top, Drawable end, Drawable bottom)
  {
    IMPL.setDrawables(view, start, top, end, bottom);
  }
  
  public static int getMaxLines(TextView view)
  {
    return IMPL.getMaxLines(view);
  }
  
  static class Api16Impl extends TextViewDrawableCompat.BaseImpl
  {
    Api16Impl() {}
    
    @Override
    public int getMaxLines(TextView view)
    {
      return TextViewCompat.getMaxLines(view);
    }
  }
  
  static class Api17Impl extends TextViewDrawableCompat.Api16Impl
  {
    Api17Impl() {}
    
    @Override
    public void setDrawables(TextView view, Drawable start, Drawable top, Drawable end, Drawable bottom)
    {
      TextViewCompat.setCompoundDrawablesRelative(view, start, top, end, bottom);
    }
  }
  
  static class Api18Impl extends TextViewDrawableCompat.Api17Impl
  {
    Api18Impl() {}
    
    @Override
    public void setDrawables(TextView view, Drawable start, Drawable top, Drawable end, Drawable bottom)
    {
      TextViewCompat.setCompoundDrawablesRelative(view, start, top, end, bottom);
    }
  }
  
  static class Api23Impl extends TextViewDrawableCompat.Api18Impl
  {
    Api23Impl() {}
  }
  
  static class BaseImpl
    implements TextViewDrawableCompat.DrawablesImpl
  {
    BaseImpl() {}
    
    @Override
    public int getMaxLines(TextView view)
    {
      return TextViewCompat.getMaxLines(view);
    }
    
    @Override
    public void setDrawables(TextView v, Drawable start, Drawable top, Drawable end, Drawable bottom)
    {
      // Without relative drawables, start goes left and end goes right regardless of layout
      // direction.
      v.setCompoundDrawables(start, top, end, bottom);
    }
  }
  
  static abstract interface DrawablesImpl
  {
    public abstract int getMaxLines(TextView view);
    
    public abstract void setDrawables(TextView view, Drawable start, Drawable top, Drawable end, Drawable bottom);
  }
}
