/*
 * Keeps a singleton pool of interstitial ad queues and shows one on demand. The constructor builds
 * the queue list from a reflectively obtained list of type strings, mapping "mopub" and "mmedia"
 * and skipping any other value. startAds must run first: it creates the singleton, attaches every
 * queue to the activity, tops each queue up toward half of loadCount and schedules the handler,
 * which refills the queues and reschedules itself with message 1. pause and destroy cancel that
 * message, and showInterstitial tries each queue in order, falling back to a local fragment whose
 * dismissal runs the stored callback.
 */
package zalsavel;

import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;
import com.zalsavel.mangarock.android.views.LocalInterstitialAdFragment;

import java.util.ArrayList;
import java.util.List;

public final class InterstitialAdManager implements LocalInterstitialAdFragment.DismissListener {

  /**
   * Set to true by startAds and to false by pause.
   */
  private static boolean active = false;
  private final static TagLogger log = TagLogger.builder().tag("FULLPOOL").build();
  private static InterstitialAdManager instance;
  // Refills the provider pools and reschedules itself.
  private final Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      try {
        boolean loadingDisabled;
        try {
          // The flag comes from a reflective static call; an invocation failure is unwrapped to
          // its cause and rethrown through rethrow.
          loadingDisabled = (Boolean) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
        } catch (Throwable e) {
          throw e.getCause();
        }
        // When the flag is false, each queue gets one more load request; both queue types shown
        // return early once their pending list reaches activityMode.
        if (!loadingDisabled) {
          for (ActivityBoundQueue provider : providers) {
            provider.onStart();
          }
        }

        // Removing any queued message 1 first keeps at most one refresh scheduled at a time.
        removeMessages(1);
        int delay;
        try {
          delay = (Integer) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
        } catch (Throwable e) {
          throw e.getCause();
        }
        // The delay is in milliseconds, as sendEmptyMessageDelayed takes it, and it is read again
        // on every pass.
        sendEmptyMessageDelayed(1, delay);
      } catch (Throwable t) {
        throw rethrow(t);
      }
    }
  };
  List<ActivityBoundQueue> providers = new ArrayList<>();
  private AppCompatActivity activity;
  private boolean destroyed = false;
  private Runnable pendingCallback;
  /**
   * Target pool size handed to each queue; startAds overwrites it on every call.
   */
  private int loadCount = 1;

  private InterstitialAdManager() throws Throwable {
    List<String> providerTypes;
    try {
      providerTypes = (List<String>) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
    } catch (Throwable e) {
      throw e.getCause();
    }
    // Unknown strings are skipped, so an empty or unmatched list leaves providers empty and
    // showInterstitial then always takes the local fallback.
    for (String type : providerTypes) {
      switch (type) {
        case "mopub":
          providers.add(new MoPubInterstitialProvider());
          break;
        case "mmedia":
          providers.add(new MillennialInterstitialProvider());
          break;
      }
    }
  }

  public static void startAds(final WheelActivity context, final int loadCount) throws Throwable {
    boolean adsDisabled;
    try {
      adsDisabled = (Boolean) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
    } catch (Throwable e) {
      throw e.getCause();
    }
    if (adsDisabled) return;

    // Created once; later calls reuse the same queues and only reset activity, loadCount and
    // destroyed.
    if (instance == null) instance = new InterstitialAdManager();

    active = true;
    instance.activity = context;
    instance.loadCount = loadCount;
    instance.destroyed = false;
    for (ActivityBoundQueue provider : instance.providers) {
      provider.attach(context, loadCount);
    }
    for (ActivityBoundQueue provider : instance.providers) {
      int pending = provider.getPendingCount();
      // Requests loads until the pending count reaches half of loadCount, using integer division.
      // For loadCount 6 with 1 pending, the loop runs for i = 1 and 2, giving two requests; for
      // loadCount 1 the bound is 0 and no request is made.
      for (int i = pending; i < loadCount / 2; i++) {
        provider.onStart();
      }
    }

    instance.handler.removeMessages(1);
    int delay;
    try {
      delay = (Integer) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
    } catch (Throwable e) {
      throw e.getCause();
    }
    instance.handler.sendEmptyMessageDelayed(1, delay);
  }

  public static void pause() {
    try {
      log.debug("onActivityPause");
      boolean adsDisabled;
      try {
        adsDisabled = (Boolean) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
      } catch (Throwable e) {
        throw e.getCause();
      }
      if (adsDisabled) return;

      active = false;
      // Only the scheduled refresh is cancelled; the instance and its loaded ads remain, so a
      // later startAds resumes with them.
      if (instance != null) instance.handler.removeMessages(1, null);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public static void destroy() {
    try {
      log.debug("onActivityDestroy");
      boolean adsDisabled;
      try {
        adsDisabled = (Boolean) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
      } catch (Throwable e) {
        throw e.getCause();
      }
      if (adsDisabled) return;

      // destroyed prevents a second release of the same queues; startAds sets it back to false.
      if (instance != null && !instance.destroyed) {
        // Clears the activity so the manager holds no reference to it after destruction.
        instance.activity = null;

        instance.handler.removeMessages(1, null);
        for (final ActivityBoundQueue provider : instance.providers) {
          provider.releaseAll();
        }

        instance.destroyed = true;
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public static void showInterstitial(Runnable callback) {
    try {
      boolean adsDisabled;
      try {
        adsDisabled = (Boolean) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
      } catch (Throwable e) {
        throw e.getCause();
      }
      if (adsDisabled) return;

      // Stored so onDismiss can run it after the local fallback; this line requires that startAds
      // has already created instance.
      instance.pendingCallback = callback;
      boolean success = false;
      for (final ActivityBoundQueue provider : instance.providers) {
        // Queues are tried in list order, and the first one whose runNext returns true ends the
        // loop.
        success = provider.runNext(callback);
        if (success) {
          break;
        }
      }
      if (!success) {
        int showRate;
        try {
          showRate = (Integer) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
        } catch (Throwable e) {
          throw e.getCause();
        }
        // The same random index selects both the image URL and the redeem code, so the pair shown
        // together always matches.
        int lockerIndex = RandomUtil.randomInRange(0, showRate);
        String imageUrl;
        try {
          imageUrl = (String) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", int.class).invoke(null, lockerIndex);
        } catch (Throwable e) {
          throw e.getCause();
        }
        String redeemCode;
        try {
          redeemCode = (String) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", int.class).invoke(null, lockerIndex);
        } catch (Throwable e) {
          throw e.getCause();
        }
        LocalInterstitialAdFragment frag = LocalInterstitialAdFragment.newInstance(redeemCode, imageUrl);
        // Setting this manager as dismissListener routes the fragment's dismissal to onDismiss.
        frag.dismissListener = instance;
        frag.show(instance.activity.getSupportFragmentManager(), "LocalInterstitialAd");
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public void onDismiss() {
    // Runs the callback stored by the most recent showInterstitial call.
    if (pendingCallback != null) {
      pendingCallback.run();
    }
  }

  // Rethrows any throwable unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
