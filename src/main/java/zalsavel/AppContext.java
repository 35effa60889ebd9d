/*
 * Static holder for the application context; callers must set contextRef before any getter runs.
 */
package zalsavel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;

final public class AppContext {
  public static WeakReference<Context> contextRef;

  public static String getVersionName() {
    PackageManager manager = getContext().getPackageManager();
    try {
      PackageInfo info = manager.getPackageInfo(getContext().getPackageName(), 0);
      return info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      throw new RuntimeException(e);
    }
  }

  public static Context getContext() {
    Context context = contextRef == null ? null : contextRef.get();
    // Both an unset reference and a collected context end here, as a RuntimeException rather than
    // a null.
    if (context == null) {
      throw new RuntimeException("applicationContext is null");
    }

    return context;
  }
}
