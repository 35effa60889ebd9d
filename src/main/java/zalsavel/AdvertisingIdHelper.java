/*
 * Reads the Google Play advertising ID and its limit-ad-tracking setting through reflection, using
 * a context held weakly. checkPlayServices sets a flag that both getters check first. Once the
 * flag is set, they skip the lookup and return their fallbacks: null for the ID and true for the
 * limit setting. Any failure inside a lookup, including a missing class or a cleared context, is
 * swallowed and gives the same fallbacks.
 */
package zalsavel;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

@SuppressWarnings("unchecked")
final public class AdvertisingIdHelper {

  /**
   * Held weakly so this helper does not keep the context alive; once the context is collected,
   * every lookup falls back.
   */
  private final WeakReference<Context> contextRef;
  private boolean playServicesUnavailable = false;

  public AdvertisingIdHelper(Context context) {
    contextRef = new WeakReference<Context>(context);

  }

  final public String getAdvertisingId() {
    if (playServicesUnavailable) {
      return null;
    }

    try {
      Class c = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
      Method m = c.getDeclaredMethod("getAdvertisingIdInfo", Context.class);

      Context context = contextRef.get();
      if (context == null) {
        // Thrown only to reach the catch below, which turns it into a null result.
        throw new RuntimeException("applicationContext is null");
      }
      AdvertisingIdClient.Info info = (AdvertisingIdClient.Info) m.invoke(null, context);
      if (info != null) {
        return info.getId();
      }

    } catch (Exception e) {

    }

    return null;
  }


  public void checkPlayServices() {
    // stays -1 when the availability check could not be run
    int result = -1;
    try {
      Class c = Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
      Method m = c.getDeclaredMethod("isGooglePlayServicesAvailable", Context.class);

      Context context = contextRef.get();
      if (context == null) {
        throw new RuntimeException("applicationContext is null");
      }
      // Any returned status code counts as available here; only a failed reflective call leaves
      // the value at -1.
      result = (Integer)m.invoke(null, context);
    } catch (Exception e) {
    }

    // The flag is rewritten on each call, so a later successful check clears an earlier failure.
    playServicesUnavailable = (result == -1);
  }


  final public boolean isAdTrackingLimited() {
    if (playServicesUnavailable) {
      return true;
    }

    try {
      Class c = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
      Method m = c.getDeclaredMethod("getAdvertisingIdInfo", Context.class);

      Context context = contextRef.get();
      if (context == null) {
        throw new RuntimeException("applicationContext is null");
      }
      AdvertisingIdClient.Info info = (AdvertisingIdClient.Info)m.invoke(null, context);
      if (info != null) {
        return info.isLimitAdTrackingEnabled();
      }
    } catch (Exception e) {

    }

    // An unknown setting is reported as limited.
    return true;
  }
}
