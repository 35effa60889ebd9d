/*
 * Process-wide singleton that initializes the analytics agent with an API key. Below platform
 * level 14 it also keeps a per-context count of started sessions, so the agent's session start
 * fires only on the first start and its session end only on the last end for each context. Counts
 * live in a weak map, so a collected context drops its entry. Both session methods lock the
 * instance.
 */
package zalsavel;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.WeakHashMap;

public final class FlurryManager {

   private static FlurryManager instance;
   private final WeakHashMap<Context, Integer> sessionCounts;

   public static synchronized FlurryManager getInstance() {
      if (instance == null) {
         instance = new FlurryManager();
      }
      return instance;
   }

   private FlurryManager() {
      this.sessionCounts = new WeakHashMap<>();
      FlurryAgent.setLogEnabled(false);
      FlurryAgent.setLogLevel(Log.INFO);
      FlurryAgent.addOrigin("Flurry_Mopub_Android", "6.2.0");
   }

   public final synchronized void startSession(Context context, String apiKey) {
      if (context == null || TextUtils.isEmpty(apiKey)) {
         return;
      }
      FlurryAgent.init(context, apiKey);
      // below API 14 sessions are counted per context and started/ended by hand
      if (Build.VERSION.SDK_INT >= 14) {
         return;
      }
      // For example, two startSession calls followed by one endSession leave a count of 1 and the
      // session open; a second endSession reaches 0, removes the entry and ends the session.
      if (this.sessionCounts.get(context) != null) {
         int count = sessionCounts.get(context);
         sessionCounts.put(context, count + 1);
      } else {
         sessionCounts.put(context, 1);
         FlurryAgent.onStartSession(context);
      }
   }

   public final synchronized void endSession(Context context) {
      if (context == null) {
         return;
      }
      if (Build.VERSION.SDK_INT >= 14) {
         return;
      }
      // An end for a context with no count is ignored, so extra ends never drive a count below
      // zero.
      if (this.sessionCounts.get(context) != null) {
         int count = sessionCounts.get(context) - 1;
         if (count == 0) {
            sessionCounts.remove(context);
            FlurryAgent.onEndSession(context);
         } else {
            sessionCounts.put(context, count);
         }
      }
   }
}
