/*
 * Mediates native ads across several ad network SDKs, keeping a pool of loaded ads plus one slot
 * per configured network that tracks in-flight requests and consecutive failures. Three shared
 * handlers (default, catalog, viewer) are built lazily and differ in identifiers, network order
 * and ad count. Lifecycle calls attach an activity and top the pool up, and obtainAd or
 * getNativeAd hand out a pooled ad or a local fallback before requesting enough ads to cover the
 * deficit. Each loader starts one SDK request and reports through complete, which moves to the
 * main thread before delivering to a callback or the pool and updating its slot.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.google.android.gms.ads.AdRequest;
import com.millennialmedia.MMException;
import com.millennialmedia.NativeAd;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.lib.downloads.DownloadReceiver;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.elbelor.sdk.VPAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Provides the attached activity to ads through getActivity and listens for connectivity changes,
 * which reset slot failure counts back to the first network.
 */
public class NativeAdHandler implements ActivityProvider, DownloadReceiver.ConnectivityListener {
  public static final TagLogger LOG = TagLogger.builder().tag("NativeAdHandler").build();
  private static final int DEFAULT_MAX_ADS = 1;
  private static final int DEFAULT_MAX_IN_FLIGHT_REQS = 1;
  /**
   * A negative interval; the inmobi branch of startLoader only passes its check when the interval
   * is zero or more.
   */
  private static final long DEFAULT_REFRESH_INTERVAL_MS = -1L;
  /**
   * Network ids double as indexes into networkSlotIndex, which has ten entries, so every id must
   * stay below ten.
   */
  private static final int ID_FACEBOOK = 0;
  private static final int ID_ADMOB = 1;
  private static final int ID_MOPUB = 2;
  private static final int ID_MMEDIA = 3;
  private static final int ID_FLURRY = 4;
  private static final int ID_INMOBI = 5;
  private static final int ID_AVOCARROT = 6;
  private static final int ID_ELBELOR = 7;

  private static int sNextId = 1;
  public static final int[] EMPTY = {};
  /**
   * Maps the network names used in configuration lists to the ids above; the constructor and
   * loadAds look names up here.
   */
  private static Map<String, Integer> NETWORK_IDS = new HashMap<>();
  static {
    NETWORK_IDS.put("facebook", ID_FACEBOOK);
    NETWORK_IDS.put("admob", ID_ADMOB);
    NETWORK_IDS.put("mopub", ID_MOPUB);
    NETWORK_IDS.put("mmedia", ID_MMEDIA);
    NETWORK_IDS.put("flurry", ID_FLURRY);
    NETWORK_IDS.put("inmobi", ID_INMOBI);
    NETWORK_IDS.put("avocarrot", ID_AVOCARROT);
    NETWORK_IDS.put("elbelor", ID_ELBELOR);
  }
  /**
   * Fallback used when a handler gets a null or empty network list; slot order follows list order,
   * so earlier names are tried first.
   */
  private static String[] DEFAULT_NETWORKS = new String[]{"facebook", "mopub", "admob", "mmedia", "flurry"};
  /**
   * Lazily created shared handlers, each built under the class lock in its getter.
   */
  private static NativeAdHandler sCatalogInstance;
  private static NativeAdHandler sViewerInstance;
  private static NativeAdHandler sDefaultInstance;
  public List<String> networks;
  protected int maxAds;
  private final String facebookPlacementId;
  private String admobAdUnitId;
  private final String mopubAdUnitId;
  private final String millennialSpaceId;
  public String flurryApiKey;
  private String avocarrotPlacementId;
  /**
   * Ids of the configured networks in list order; position i here is also slot i and limit i.
   */
  private int[] networkIds;
  private AdSlot[] slots;
  /**
   * First slot requestAds starts from; it moves past slots that reached MAX_FAILURES and
   * resetSlots sets it back to zero.
   */
  private int slotIndex;
  private long refreshIntervalMs = DEFAULT_REFRESH_INTERVAL_MS;
  /**
   * Set by attachActivity and cleared by onPause; getNativeAd refuses to serve while it is false.
   */
  public boolean resumed = false;
  public boolean destroyed = false;
  /**
   * Checked before each Facebook request; while it reports not applied,
   * AdNetworkSetup.prepareFacebook runs first.
   */
  private static FacebookHack sConfig = new FacebookHack();

  /**
   * Builds the shared default handler on first call under the class lock; its network list comes
   * from a reflectively invoked static method, and any throwable is rethrown unchecked through
   * sneakyThrow.
   */
  public static NativeAdHandler getDefaultInstance() {
    try {
      synchronized (NativeAdHandler.class) {
        if (sDefaultInstance == null) {
          App.getInstance().component.getContext();
          List<String> networkList;
          try {
            // Reflection wraps an exception thrown by the invoked method in
            // InvocationTargetException, so getCause rethrows the method's own exception.
            networkList = (List<String>) ((Class<?>) ClassDecoder.decode(new char[]{}))
                .getMethod("", (Class<?>[]) null).invoke(null, (Object[]) null);
          } catch (Throwable e) {
            throw e.getCause();
          }
          // Passes DEFAULT_MAX_ADS, so this handler aims for a single ad pooled or in flight at a
          // time.
          sDefaultInstance = new NativeAdHandler(
              "",
              "",
              "",
              "",
              "",
              "",
              DEFAULT_REFRESH_INTERVAL_MS,
              networkList,
              DEFAULT_MAX_ADS);
        }
        return sDefaultInstance;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Unlike the other two getters, this one declares Throwable instead of converting failures
   * through sneakyThrow.
   */
  public static NativeAdHandler getViewerInstance() throws Throwable {
    synchronized (NativeAdHandler.class) {
      if (sViewerInstance == null) {
        App.getInstance().component.getContext();
        // Stays -1 when parsing fails, which keeps the inmobi branch of startLoader closed for
        // this handler.
        long refreshIntervalMs = -1;
        try {
          refreshIntervalMs = Long.parseLong("");
        } catch (NumberFormatException ignored) {
        }
        List<String> networkList;
        try {
          networkList = (List<String>) ((Class<?>) ClassDecoder.decode(new char[]{}))
              .getMethod("", (Class<?>[]) null).invoke(null, (Object[]) null);
        } catch (Throwable e) {
          throw e.getCause();
        }
        int maxAdCount;
        try {
          // The reflective result is unboxed to int; the constructor raises any value below one to
          // one.
          maxAdCount = (Integer) ((Class<?>) ClassDecoder.decode(new char[]{}))
              .getMethod("", (Class<?>[]) null).invoke(null, (Object[]) null);
        } catch (Throwable e) {
          throw e.getCause();
        }
        // Builds the ViewerNativeHandler subclass; the fourth and fifth arguments land in
        // millennialSpaceId and flurryApiKey.
        sViewerInstance = new ViewerNativeHandler(
            "",
            "",
            "",
            "viewer_native",
            "Android Manga Rock Viewer Native",
            "",
            refreshIntervalMs,
            networkList,
            maxAdCount);
      }
      return sViewerInstance;
    }
  }

  /**
   * Same pattern as the viewer getter but builds a plain NativeAdHandler with the default refresh
   * interval; the parsed value at the top is discarded.
   */
  public static NativeAdHandler getCatalogInstance() {
    try {
      synchronized (NativeAdHandler.class) {
        if (sCatalogInstance == null) {
          App.getInstance().component.getContext();
          try {
            Long.parseLong("");
          } catch (NumberFormatException ignored) {
          }
          List<String> networkList;
          try {
            networkList = (List<String>) ((Class<?>) ClassDecoder.decode(new char[]{}))
                .getMethod("", (Class<?>[]) null).invoke(null, (Object[]) null);
          } catch (Throwable e) {
            throw e.getCause();
          }
          int maxAdCount;
          try {
            maxAdCount = (Integer) ((Class<?>) ClassDecoder.decode(new char[]{}))
                .getMethod("", (Class<?>[]) null).invoke(null, (Object[]) null);
          } catch (Throwable e) {
            throw e.getCause();
          }
          sCatalogInstance = new NativeAdHandler(
              "",
              "",
              "",
              "catalog_native",
              "",
              "",
              DEFAULT_REFRESH_INTERVAL_MS,
              networkList,
              maxAdCount);
        }
        return sCatalogInstance;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Held weakly so a paused or finished activity can be collected; onPause clears it.
   */
  WeakReference<Activity> activityRef;
  /**
   * Pool of loaded ads; null before initSlots runs and again after destroy.
   */
  AdPool adCache;
  /**
   * Maps a network id to its slot position; sized ten so any id below ten can index it.
   */
  private int[] networkSlotIndex;
  /**
   * Per-slot cap on in-flight requests, each set to maxAds.
   */
  private int[] networkLimits;
  /**
   * Created with the constructing thread's looper; complete posts to it when an SDK callback
   * arrives off the main thread.
   */
  final Handler mainHandler = new Handler();

  /**
   * Raises maxAds to at least one, falls back to DEFAULT_NETWORKS for a null or empty list, and
   * builds networkIds by name lookup, so each name must be a key of NETWORK_IDS. Example: networks
   * [mopub, admob] give networkIds {2, 1}.
   */
  NativeAdHandler(String fbPlacement, String admob, String mopub, String msid, String flurry,
      String ap, long refreshIntervalMs, List<String> networks, int maxAds) {
    this.facebookPlacementId = fbPlacement;
    this.admobAdUnitId = admob;
    this.mopubAdUnitId = mopub;
    this.millennialSpaceId = msid;
    this.flurryApiKey = flurry;
    this.avocarrotPlacementId = ap;
    this.refreshIntervalMs = refreshIntervalMs;
    this.maxAds = Math.max(maxAds, 1);
    this.networks = networks;
    if (networks == null || networks.size() == 0) {
      this.networks = new ArrayList<>(Arrays.asList(DEFAULT_NETWORKS));
    }
    networkIds = new int[this.networks.size()];
    int i = 0;
    for (String n : this.networks) {
      networkIds[i++] = NETWORK_IDS.get(n);
    }
    // Filled with slot positions later, by initSlots.
    networkSlotIndex = new int[10];
    networkLimits = new int[networkIds.length];
    for (i = 0; i < networkIds.length; i++) {
      networkLimits[i] = Math.max(this.maxAds, 1);
    }
  }

  /**
   * Clears failure counts and tops up slots, optionally limited to the given network ids. The
   * filtered array keeps network-list order, not key order: keys {1, 2} with networks [mopub,
   * admob] give {2, 1}; positions left unmatched keep 0, the Facebook id.
   */
  public final void loadAds(int[] keys) throws Throwable {
    // resolved reflectively; true disables ad loading
    boolean adsDisabled;
    try {
      adsDisabled = (Boolean) ((Class<?>) ClassDecoder.decode(new char[]{}))
          .getMethod("", (Class<?>[]) null).invoke(null, (Object[]) null);
    } catch (Throwable e) {
      throw e.getCause();
    }
    // Checked before any slot work, so a disabled state leaves slots and pool untouched.
    if (adsDisabled) return;
    if (adCache == null) {
      initSlots();
    }
    resetSlots();
    int i = 0;
    int[] set = null;
    if (keys != null) {
      set = new int[keys.length];
      for (String n : networks) {
        int currentKey = NETWORK_IDS.get(n);
        for (int k = 0; k < keys.length; k++) {
          if (keys[k] == currentKey) {
            set[i++] = currentKey;
            break;
          }
        }
      }
    }
    refillSlots(set);
  }

  /**
   * Creates the pool from the same ids and limits, one slot per network, and records each id's
   * slot position; clearing destroyed lets a destroyed handler work again on its next load.
   */
  private void initSlots() {
    adCache = new PerNetworkAdCache(networkIds, networkLimits);
    slots = new AdSlot[networkIds.length];
    for (int i = 0; i < networkIds.length; i++) {
      slots[i] = new AdSlot(networkIds[i], networkLimits[i]);
      networkSlotIndex[networkIds[i]] = i;
    }
    destroyed = false;
  }

  /**
   * Each network check requires both a nonblank identifier and the network's name in the list.
   */
  private boolean isFacebookEnabled() {
    return facebookPlacementId != null && !"".equals(facebookPlacementId) && networks.contains("facebook");
  }

  private boolean isAdmobEnabled() {
    return admobAdUnitId != null && !"".equals(admobAdUnitId) && networks.contains("admob");
  }

  private boolean isMopubEnabled() {
    return mopubAdUnitId != null && !"".equals(mopubAdUnitId) && networks.contains("mopub");
  }

  private boolean isMillennialEnabled() {
    return millennialSpaceId != null && !"".equals(millennialSpaceId) && networks.contains("mmedia");
  }

  /**
   * Whether the handler serves ads: it has networks to load from and has not been destroyed.
   */
  public final boolean isEnabled() {
    return !destroyed && networks != null && !networks.isEmpty();
  }

  public boolean isFlurryEnabled() {
    return flurryApiKey != null && !"".equals(flurryApiKey) && networks.contains("flurry");
  }

  private boolean isAvocarrotEnabled() {
    return avocarrotPlacementId != null && !"".equals(avocarrotPlacementId) && networks.contains("avocarrot");
  }

  /**
   * Starts loaders until the deficit computed once at entry is spent, walking slots in order and
   * giving each up to its limit, and clears failure counts of visited slots. Example: maxAds 2,
   * three networks, nothing pooled or pending gives deficit 2, so both loaders start for keys[0]
   * because its limit is 2.
   */
  private void refillSlots(int[] keys) {
    int deficit = countPendingRequests();
    if (keys == null) {
      keys = networkIds;
    }
    for (int i = 0; i < Math.min(slots.length, keys.length); i++) {
      slots[i].failureCount = 0;
      for (int counter = 0; counter < networkLimits[i]; counter++) {
        if (deficit > 0) {
          startLoader(keys[i], null);
          deficit--;
        }
      }
    }
  }

  /**
   * Order matters: slots must exist before resetSlots and refillSlots, and the activity must be
   * stored before refilling because the Mopub and Flurry loaders return without requesting when
   * getActivity is null.
   */
  protected final void attachActivity(Activity activity) {
    try {
      // resolved reflectively; true disables ad loading
      boolean adsDisabled;
      try {
        adsDisabled = (Boolean) ((Class<?>) ClassDecoder.decode(new char[]{}))
            .getMethod("", (Class<?>[]) null).invoke(null, (Object[]) null);
      } catch (Throwable e) {
        throw e.getCause();
      }
      if (adsDisabled) return;
      if (adCache == null) {
        initSlots();
      }
      resumed = true;
      resetSlots();
      activityRef = new WeakReference<>(activity);
      refillSlots(null);
      // Added on each attach and removed in onPause, so connectivity resets only happen while an
      // activity is attached.
      DownloadReceiver.addConnectivityListener(this);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public final Activity getActivity() {
    return activityRef != null ? activityRef.get() : null;
  }

  public void onStart(final BaseActivity activity) {
  }

  public void onStop(final Activity activity) {
  }

  /**
   * Attaches first so slots exist, then runs the Elbelor view hook only when that network is
   * listed.
   */
  public void onActivityResumed(final BaseActivity activity) {
    attachActivity(activity);
    if (networks.contains("elbelor")) {
      VPAdView.ˋ(activity);
    }
  }

  public void onPause() {
    DownloadReceiver.removeConnectivityListener(this);
    // The activity is captured before the reference is cleared so the Elbelor pause hook still
    // receives it.
    Activity activity = activityRef != null ? activityRef.get() : null;
    resumed = false;
    activityRef = null;
    if (networks.contains("elbelor")) {
      if (activity != null) {
        VPAdView.ॱ(activity);
      }
    }
  }

  @Override
  public final void onConnectivityChanged() {
    LOG.info("Wifi connected. Reset to the top network.");
    resetSlots();
  }

  /**
   * Serves only between attachActivity and onPause, otherwise logs and returns null. Passes fetch
   * false, so an empty pool is covered by the deficit top-up inside obtainAd.
   */
  public final CachedAd getNativeAd() {
    if (!resumed) {
      LOG.error(new IllegalStateException("Must call onActivityResume before use"), "NativeAdHandler: Must call onActivityResume before use");
      return null;
    }
    return obtainAd(false, true, true, null);
  }

  /**
   * Reports whether the pool held an ad before the top-up, which may start loaders; adCache must
   * already exist.
   */
  public final boolean hasAvailableAd() {
    int current = adCache.size();
    int deficit = countPendingRequests();
    if (deficit > 0) {
      requestAds(deficit, null);
    }
    return current > 0;
  }

  /**
   * Prefers a new pooled ad, then a reused one when allowed, and falls back to a local
   * ActionButtonItem when nothing is found or the ad has expired, so the result is never null.
   */
  public CachedAd obtainAd(boolean fetch, boolean allowReuse, boolean allowImmediate,
      AdCallback callback) {
    if (adCache == null) {
      initSlots();
    }
    CachedAd a = adCache.peek();

    if (a == null && fetch) {
      LOG.debug("No new NativeAd available, need to request one", new Object[0]);
      // With fetch set, one extra request starts carrying the caller's callback, so that load goes
      // to the callback instead of the pool.
      requestAds(DEFAULT_MAX_IN_FLIGHT_REQS, callback);
    }

    if (a == null && allowReuse) {
      a = adCache.take();
      if (a != null) {
        LOG.debug("NativeAd reused: " + a.toString(), new Object[0]);
      }
    } else if (a != null) {
      LOG.debug("New NativeAd retrieved: " + a.toString(), new Object[0]);
    }

    if (a == null || a.isExpired()) {
      a = new ActionButtonItem(this);
      LOG.debug("Local NativeAd retrieved: " + a.toString(), new Object[0]);
    }

    // The final top-up counts what remains after this hand-out and requests the gap without a
    // callback, so those ads land in the pool.
    int deficit = countPendingRequests();
    if (deficit > 0) {
      requestAds(deficit, null);
    }

    return a;
  }

  /**
   * Skips slots with MAX_FAILURES consecutive failures and, if every slot has them, resets all
   * counts and restarts at the first slot. From slotIndex on, each slot gets loaders until its
   * pending count reaches its limit or the deficit runs out. Example: failures {3, 0}, limit 1,
   * deficit 1 moves slotIndex to 1 and starts one loader for that slot's network.
   */
  private void requestAds(int deficit, AdCallback callback) {
    while (slotIndex < slots.length && slots[slotIndex].failureCount >= AdSlot.MAX_FAILURES) {
      slotIndex++;
    }
    if (slotIndex >= slots.length) {
      resetSlots();
    }
    int index = slotIndex;
    for (int i = index; i < slots.length; i++) {
      AdSlot slot = slots[i];
      int counter = slot.pruneAndCount();
      while (counter < networkLimits[i]) {
        if (deficit > 0) {
          startLoader(slot.networkId, callback);
          deficit--;
        }
        counter++;
      }
    }
  }

  /**
   * Null-safe so it can run before initSlots has created any slot.
   */
  private void resetSlots() {
    slotIndex = 0;
    if (slots != null) {
      for (int i = 0; i < slots.length; i++) {
        slots[i].failureCount = 0;
      }
    }
  }

  /**
   * Deficit is the target, the smaller of maxAds and the network count, minus pooled ads and
   * in-flight requests, after pruning requests older than two minutes. Example: maxAds 3, two
   * networks, one pooled, none pending gives 2 - 1 = 1; zero or less means no request.
   */
  private int countPendingRequests() {
    int count = adCache.size();
    LOG.debug("Current new NativeAd count: " + count, new Object[0]);
    int pending = 0;
    for (AdSlot s : slots) {
      pending += s.pruneAndCount();
    }
    LOG.debug("Current number of NativeAd requests: " + pending, new Object[0]);

    int deficit = Math.min(maxAds, networkIds.length) - (count + pending);
    return deficit;
  }

  /**
   * Builds the loader for one network id when that network is enabled and runs it at once; an id
   * that yields no loader leaves its slot unchanged.
   */
  private void startLoader(int id, AdCallback callback) {
    try {
      // resolved reflectively; true disables ad loading
      boolean adsDisabled;
      try {
        adsDisabled = (Boolean) ((Class<?>) ClassDecoder.decode(new char[]{}))
            .getMethod("", (Class<?>[]) null).invoke(null, (Object[]) null);
      } catch (Throwable e) {
        throw e.getCause();
      }
      if (adsDisabled) return;
      AdLoadTask loader = null;
      switch (id) {
      case ID_FACEBOOK:
        if (isFacebookEnabled()) {
          if (!sConfig.isApplied()) {
            AdNetworkSetup.prepareFacebook();
          }
          LOG.info("Request FacebookNativeAd " + getActivity());
          loader = new FacebookLoader(slots[networkSlotIndex[id]], callback);
        }
        break;
      case ID_ADMOB:
        if (isAdmobEnabled()) {
          LOG.info("Request AdmobNativeAd " + getActivity());
          loader = new AdmobLoader(slots[networkSlotIndex[id]], callback);
        }
        break;
      case ID_MOPUB:
        if (isMopubEnabled()) {
          LOG.info("Request MopubNativeAd " + getActivity());
          loader = new MopubLoader(slots[networkSlotIndex[id]], callback);
        }
        break;
      case ID_MMEDIA:
        if (isMillennialEnabled()) {
          LOG.info("Request MillennialNativeAd " + getActivity());
          loader = new MillennialLoader(slots[networkSlotIndex[id]], callback);
        }
        break;
      case ID_FLURRY:
        if (isFlurryEnabled()) {
          LOG.info("Request FlurryNativeAd " + getActivity());
          loader = new FlurryLoader(slots[networkSlotIndex[id]], callback);
        }
        break;
      case ID_INMOBI:
        if (refreshIntervalMs >= 0 && networks.contains("inmobi")) {
        }
        break;
      case ID_AVOCARROT:
        if (isAvocarrotEnabled()) {
        }
        break;
      case ID_ELBELOR:
        if (networks.contains("elbelor")) {
          LOG.info("Request ElbelorNativeAd " + getActivity());
          loader = new ElbelorLoader(slots[networkSlotIndex[id]], callback);
        }
        break;
      }
      if (loader != null) {
        // Registered before run because a loader can complete synchronously, and onTaskFinished
        // removes it from this list.
        slots[networkSlotIndex[id]].pendingTasks.add(loader);
        loader.run();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Runs once: cancels every in-flight loader and drops the pool and slots. Callbacks arriving
   * later still reach deliver, which skips the pool once destroyed is set, and a later obtainAd
   * rebuilds slots through initSlots.
   */
  public final void destroy() {
    if (destroyed) return;
    destroyed = true;
    if (adCache != null) {
      adCache.clear();
    }
    adCache = null;
    if (slots != null) {
      for (AdSlot slot : slots) {
        for (AdLoadTask task : slot.pendingTasks) {
          task.cancel();
        }
        slot.pendingTasks.clear();
      }
    }
    slots = null;
    LOG.debug("NativeAdHandler destroyed", new Object[0]);
  }

  // rethrows a checked throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Receives a loaded ad directly instead of the pool; each loader holds it weakly.
   */
  public interface AdCallback {
    void onAdReady(CachedAd ad);
  }

  /**
   * Base for one SDK request: run starts it and the SDK listener calls complete with the ad, or
   * with null on failure.
   */
  abstract class AdLoadTask implements Runnable {
    /**
     * Age checked by pruneAndCount, which cancels the task once it exceeds two minutes.
     */
    long startedAt = System.currentTimeMillis();
    AdSlot slot;
    boolean succeeded;
    /**
     * Weak, so a callback no longer referenced elsewhere lets the ad fall back to the pool.
     */
    WeakReference<AdCallback> callback;

    AdLoadTask(AdSlot slot, AdCallback callback) {
      this.slot = slot;
      this.callback = new WeakReference<>(callback);
    }

    /**
     * A live callback receives the result, even a null one; without one, only non-null ads go to
     * the pool and only while the handler is not destroyed.
     */
    final void deliver(CachedAd n) {
      AdCallback f = callback != null ? callback.get() : null;
      if (f != null) {
        f.onAdReady(n);
      } else if (n != null && !destroyed) {
        adCache.put(n);
      }
    }

    /**
     * Delivery and slot bookkeeping run on the main thread, so pool and slot lists are touched
     * from one thread; from other threads the work is posted to mainHandler as a MainThreadPoster.
     * succeeded decides whether the slot's failure streak resets or grows.
     */
    final void complete(final CachedAd n) {
      if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
        succeeded = n != null;
        deliver(n);
        slot.onTaskFinished(this);
      } else {
        mainHandler.post(new MainThreadPoster(this, n));
      }
    }

    /**
     * No-op by default; loaders holding SDK objects override it to release them.
     */
    void cancel() {
    }

  }

  /**
   * Per-network bookkeeping of in-flight loaders and consecutive failed loads.
   */
  private static final class AdSlot {
    /**
     * requestAds skips a slot once this many consecutive failures accumulate.
     */
    private static final int MAX_FAILURES = 3;
    int networkId;
    private int limit;
    int failureCount;
    List<AdLoadTask> pendingTasks;

    AdSlot(int networkId, int limit) {
      this.networkId = networkId;
      this.limit = limit;
      pendingTasks = new ArrayList<>(limit);
    }

    /**
     * Cancels and drops tasks older than two minutes (120000 ms) so stalled requests stop blocking
     * new ones, then returns the remaining in-flight count.
     */
    final int pruneAndCount() {
      Iterator<AdLoadTask> iter = pendingTasks.iterator();
      while (iter.hasNext()) {
        AdLoadTask t = iter.next();
        if ((System.currentTimeMillis() - t.startedAt) > 2 * 60 * 1000) {
          t.cancel();
          iter.remove();
        }
      }
      return pendingTasks.size();
    }

    final void onTaskFinished(AdLoadTask task) {
      // A success clears the streak and a failure adds one; three null results in a row reach
      // MAX_FAILURES.
      failureCount = task.succeeded ? 0 : failureCount + 1;
      pendingTasks.remove(task);
    }
  }

  private final class FacebookLoader extends AdLoadTask {
    private com.facebook.ads.NativeAd facebookAd;

    FacebookLoader(AdSlot slot, AdCallback callback) {
      super(slot, callback);
    }

    @Override
    final void cancel() {
      facebookAd.destroy();
    }

    @Override
    public final void run() {
      Context context = App.getInstance().component.getContext();
      // Uses the application context, so this request works without an attached activity.
      facebookAd = new com.facebook.ads.NativeAd(context, facebookPlacementId);
      facebookAd.setAdListener(new com.facebook.ads.AdListener() {
        @Override
        public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError e) {
          LOG.warn("FacebookNativeAd onError " + e.getErrorMessage() + " on thread " + Thread.currentThread().getName(), new Object[0]);
          complete(null);
        }

        @Override
        public void onAdLoaded(com.facebook.ads.Ad ad) {
          LOG.info("FacebookNativeAd onAdLoaded " + getActivity() + " on thread " + Thread.currentThread().getName());
          // Wraps the loaded ad with the Facebook network's slot position.
          complete(new FacebookAdEntry(NativeAdHandler.this, ad, networkSlotIndex[ID_FACEBOOK]));
        }

        @Override
        public void onAdClicked(com.facebook.ads.Ad ad) {
          LOG.info("FacebookNativeAd onAdClicked " + getActivity() + " on thread " + Thread.currentThread().getName());
        }
      });
      facebookAd.loadAd(com.facebook.ads.NativeAd.MediaCacheFlag.ALL);
    }
  }

  private final class AdmobLoader extends AdLoadTask {
    AdmobLoader(AdSlot slot, AdCallback callback) {
      super(slot, callback);
    }

    @Override
    public final void run() {
      Context context = App.getInstance().component.getContext();
      final com.google.android.gms.ads.NativeExpressAdView adView = new com.google.android.gms.ads.NativeExpressAdView(context);
      adView.setAdUnitId(admobAdUnitId);
      // The ad size comes from integer resources giving minimum width and height.
      int minWidth = context.getResources().getInteger(R.integer.ad_native_min_width);
      int minHeight = context.getResources().getInteger(R.integer.ad_native_min_height);
      final int finalWidth = minWidth;
      final int finalHeight = minHeight;
      adView.setAdSize(new com.google.android.gms.ads.AdSize(finalWidth, finalHeight));
      adView.setAdListener(new com.google.android.gms.ads.AdListener() {
        @Override
        public void onAdLoaded() {
          LOG.info("Admob Viewer NativeAd: onAdLoaded " + getActivity() + " on thread " + Thread.currentThread().getName());
          complete(new NativeExpressAd(NativeAdHandler.this, adView, networkSlotIndex[ID_ADMOB]));
        }

        @Override
        public void onAdClosed() {
          LOG.info("Admob Viewer NativeAd: onAdClosed on thread " + Thread.currentThread().getName());
          super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
          LOG.warn("Admob Viewer NativeAd: onAdFailedToLoad on thread " + Thread.currentThread().getName(), new Object[0]);
          complete(null);
        }

        @Override
        public void onAdOpened() {
          LOG.info("Admob Viewer NativeAd: onAdOpened on thread " + Thread.currentThread().getName());
          super.onAdOpened();
        }

        @Override
        public void onAdLeftApplication() {
          super.onAdLeftApplication();
        }
      });
      // Network setup runs before every load request.
      AdNetworkSetup.prepareAdmob();
      adView.loadAd(new AdRequest.Builder().build());
    }
  }

  private final class MopubLoader extends AdLoadTask {
    MoPubNative mopubNative;

    MopubLoader(AdSlot slot, AdCallback callback) {
      super(slot, callback);
    }

    @Override
    final void cancel() {
      if (mopubNative != null) {
        mopubNative.destroy();
      }
    }

    @Override
    public final void run() {
      Activity activity = getActivity();
      // Without a live activity this returns without calling complete, so the task stays in
      // pendingTasks until pruned after two minutes.
      if (activity == null || activity.isFinishing()) return;
      final Activity listenerActivity = activity;
      MoPubNative.MoPubNativeNetworkListener listener = new MoPubNative.MoPubNativeNetworkListener() {
        @Override
        public void onNativeLoad(com.mopub.nativeads.NativeAd ad) {
          LOG.info("MopubNativeAd loaded " + listenerActivity + " on thread " + Thread.currentThread().getName());
          complete(new MopubAdEntry(NativeAdHandler.this, ad, networkSlotIndex[ID_MOPUB]));
        }

        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
          LOG.warn("MopubNativeAd load failed " + listenerActivity + " on thread " + Thread.currentThread().getName(), new Object[0]);
          complete(null);
        }
      };
      // The SDK receives the activity here, unlike the Facebook and Admob loaders which use the
      // application context.
      mopubNative = new MoPubNative(activity, mopubAdUnitId, listener);
      // set up a renderer for static native ads
      ViewBinder asset = (new ViewBinder.Builder(R.layout.ad_native_mopub))
          .mainImageId(R.id.image)
          .iconImageId(R.id.icon)
          .titleId(R.id.title)
          .textId(R.id.text)
          .callToActionId(R.id.ad_call_to_action)
          .privacyInformationIconImageId(R.id.native_ad_sponsored_label)
          .build();
      MoPubStaticNativeAdRenderer renderer = new MoPubStaticNativeAdRenderer(asset);
      mopubNative.registerAdRenderer(renderer);

      // Asks for the assets that the renderer's layout binds to its title, text, icon, image and
      // button views.
      EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
          RequestParameters.NativeAdAsset.TITLE,
          RequestParameters.NativeAdAsset.TEXT,
          RequestParameters.NativeAdAsset.ICON_IMAGE,
          RequestParameters.NativeAdAsset.MAIN_IMAGE,
          RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);
      RequestParameters requestParameters = (new RequestParameters.Builder())
          .location(null)
          .keywords("")
          .desiredAssets(desiredAssets)
          .build();
      mopubNative.makeRequest(requestParameters);
    }
  }

  private final class MillennialLoader extends AdLoadTask {
    NativeAd millennialAd;

    MillennialLoader(AdSlot slot, AdCallback callback) {
      super(slot, callback);
    }

    @Override
    public final void run() {
      Context context = App.getInstance().component.getContext();
      try {
        // Creation and loading can throw MMException; that path completes with null synchronously,
        // counting as a failure for the slot.
        millennialAd = NativeAd.createInstance(millennialSpaceId, "inline");
        NativeAd.NativeListener listener = new NativeAd.NativeListener() {

          @Override
          public void onLoaded(NativeAd ad) {
            LOG.info("Millennial NativeAd loaded " + getActivity() + " on thread " + Thread.currentThread().getName());
            complete(new MillennialNativeAdItem(NativeAdHandler.this, ad, networkSlotIndex[ID_MMEDIA]));
          }

          @Override
          public void onLoadFailed(NativeAd ad, NativeAd.NativeErrorStatus errorStatus) {
            LOG.warn("Millennial NativeAd load failed " + getActivity() + " on thread " + Thread.currentThread().getName(), new Object[0]);
            complete(null);
          }

          @Override
          public void onAdLeftApplication(NativeAd ad) {
          }

          @Override
          public void onExpired(NativeAd ad) {
            LOG.info("Millennial NativeAd onExpired " + getActivity() + " on thread " + Thread.currentThread().getName());
          }

          @Override
          public void onClicked(NativeAd ad, NativeAd.ComponentName name, int componentId) {
            LOG.info("Millennial NativeAd onAdClicked " + getActivity() + " on thread " + Thread.currentThread().getName());
          }
        };
        millennialAd.setListener(listener);
        millennialAd.load(context, null);
      } catch (MMException e) {
        LOG.error(e, "Millennial NativeAd error " + getActivity());
        complete(null);
      }
    }
  }

  private final class FlurryLoader extends AdLoadTask {
    private FlurryAdNative flurryAd;

    FlurryLoader(AdSlot slot, AdCallback callback) {
      super(slot, callback);
    }

    @Override
    final void cancel() {
      super.cancel();
      if (flurryAd != null) {
        flurryAd.destroy();
      }
    }

    @Override
    public final void run() {
      // Same activity requirement as the Mopub loader, with the same two-minute pruning when it
      // returns early.
      Activity activity = getActivity();
      if (activity == null || activity.isFinishing()) return;
      flurryAd = new FlurryAdNative(activity, flurryApiKey);
      final Activity listenerActivity = activity;
      flurryAd.setListener(new FlurryAdNativeListener() {
        @Override
        public void onFetched(FlurryAdNative ad) {
          LOG.info("Flurry NativeAd loaded " + listenerActivity + " on thread " + Thread.currentThread().getName());
          complete(new FlurryAdEntry(NativeAdHandler.this, ad, networkSlotIndex[ID_FLURRY]));
        }

        @Override
        public void onShowFullscreen(FlurryAdNative ad) {
        }

        @Override
        public void onCloseFullscreen(FlurryAdNative ad) {
        }

        @Override
        public void onAppExit(FlurryAdNative ad) {
        }

        @Override
        public void onClicked(FlurryAdNative ad) {
          LOG.info("Flurry NativeAd: onClicked " + listenerActivity);
        }

        @Override
        public void onImpressionLogged(FlurryAdNative ad) {
          LOG.info("Flurry NativeAd: onImpressionLogged " + listenerActivity);
        }

        @Override
        public void onExpanded(FlurryAdNative ad) {
        }

        @Override
        public void onCollapsed(FlurryAdNative ad) {
        }

        @Override
        public void onError(FlurryAdNative ad, FlurryAdErrorType errorType, int errorCode) {
          // Only fetch errors are logged, but every error type completes with null.
          if (errorType.equals(FlurryAdErrorType.FETCH)) {
            LOG.warn("Flurry NativeAd: onFetchFailed " + errorCode + " on thread " + Thread.currentThread().getName(), new Object[0]);
          }
          complete(null);
        }
      });
      flurryAd.fetchAd();
    }
  }

  private final class ElbelorLoader extends AdLoadTask {

    ElbelorLoader(AdSlot slot, AdCallback callback) {
      super(slot, callback);
    }

    @Override
    public final void run() {
      AdSpaceSize adSize = AdSpaceSize.MEDIUM_RECTANGLE;

      final Context context = App.getInstance().component.getContext();

      // Uses the fixed placement viewer_native and a medium rectangle size, whichever handler owns
      // the loader.
      AdConfig config = new AdConfig.Builder(context, "viewer_native", adSize,
          new AdLoadListener() {
            @Override
            public void onAdsLoaded(AdQueue queue) {
              VPAdView adView = new VPAdView(context);
              LOG.info("Elbelor NativeAd loaded " + context + " on thread " + Thread.currentThread().getName());
              // A new view is built for each loaded queue and wrapped with the Elbelor slot
              // position.
              complete(new ElbelorNativeAdItem(NativeAdHandler.this, queue, adView, networkSlotIndex[ID_ELBELOR]));
            }

            @Override
            public void onError() {
              LOG.warn("Elbelor NativeAd not found", new Object[0]);
              complete(null);
            }
          })
          .build();

      // Submitting the config starts the request; results arrive through the listener above.
      AnalyticsSdk.getInstance().submit(config);
    }
  }
}
