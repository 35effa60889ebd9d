/*
 * Builds and runs the screen that lists ways to earn rocks: invite, wheel spin and video or
 * offer-wall rewards from several ad networks. onCreate registers the video reward manager and
 * four offer providers, all using this activity as their listener, and builds the list from
 * feature flags. Each lifecycle callback is passed on to the providers. A tap on a network opens
 * its offer wall at once if it is available. Otherwise its name is stored as pending and a handler
 * keeps checking until it can be shown. Reward and offer callbacks hide the progress dialog and
 * report earned rocks.
 */
package com.zalsavel.mangarock.android.screens.earn_rocks;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zalsavel.AdscendOfferProvider;
import com.zalsavel.mangarock.android.app.App;
import zalsavel.ConfirmDialogHelper;
import zalsavel.DialogUtils;
import zalsavel.EarnRocksClickListener;
import zalsavel.FacebookVideoReward;
import zalsavel.TagLogger;
import zalsavel.NativeXOffer;
import zalsavel.NetworkProvider;
import zalsavel.OfferCallback;
import zalsavel.VideoAdProvider;
import zalsavel.OfferListAdapter;
import zalsavel.OfferProvider;
import zalsavel.OfferProviderListener;
import zalsavel.OfferStatusListener;
import zalsavel.TapjoyOfferProvider;
import zalsavel.PageSizeConfig;
import zalsavel.RecyclerItemHolder;
import zalsavel.ReflectionHelper;
import zalsavel.RewardItem;
import zalsavel.RewardItemComparator;
import zalsavel.SchedulerTransformers;
import zalsavel.SupersonicOffer;
import zalsavel.SupersonicVideoReward;
import zalsavel.VideoRewardListener;
import zalsavel.VideoRewardManager;
import zalsavel.WheelManager;
import zalsavel.R;

public class EarnMoreRocksActivity extends BaseActivity implements VideoRewardListener,
                                                                   OfferProviderListener,
                                                                   OfferCallback,
                                                                   OfferStatusListener {

  private static final TagLogger logger = TagLogger.builder().tag("EarnMoreRocks").build();

  @Bind(R.id.recycler_view) RecyclerView mRecyclerView;

  @Bind(R.id.progress) ProgressBar mProgressBar;

  @Bind(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;

  public OfferListAdapter adapter;

  /**
   * Keyed by each provider's getName(), which is also how pending requests and handler retries
   * find a provider again.
   */
  private Map<String, OfferProvider> providers = new HashMap<>();
  /**
   * Name of a provider the user tapped while it was unavailable; only the handler clears it, after
   * showing that provider.
   */
  private String pendingProviderName;
  private ActivityHandler handler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.drawer_earn_rocks);
    setContentView(R.layout.recycler_list_screen);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    // Binding must come before any use of the bound views below.
    ButterKnife.bind(this);
    handler = new ActivityHandler(this);

    // The video reward manager is a shared singleton, so this activity attaches itself and takes
    // over as its listener on every create.
    VideoRewardManager.getInstance().registerProvider(FacebookVideoReward.class);
    VideoRewardManager.getInstance().registerProvider(SupersonicVideoReward.class);
    VideoRewardManager.getInstance().attachActivity(this);
    VideoRewardManager.getInstance().listener = this;

    // Failed instantiations are only logged, so fewer than four providers may end up in the map.
    registerProvider(TapjoyOfferProvider.class);
    registerProvider(SupersonicOffer.class);
    registerProvider(NativeXOffer.class);
    registerProvider(AdscendOfferProvider.class);

    // The swipe layout is only used as a container here; pull-to-refresh stays off.
    mSwipeRefreshLayout.setEnabled(false);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    mRecyclerView.setLayoutManager(layoutManager);
    // Converts 8dp to pixels for the current screen, e.g. 16px at density 2.0; with clipToPadding
    // off, the last row can scroll up above this gap.
    int bottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    mRecyclerView.setPadding(0, 0, 0, bottomPadding);
    mRecyclerView.setClipToPadding(false);
    // reuse the holder already attached to the view, if any
    RecyclerItemHolder holder = (RecyclerItemHolder) mRecyclerView.getTag(R.id.tag_item_click_helper);
    if (holder == null) {
      holder = new RecyclerItemHolder(mRecyclerView);
    }
    holder.itemClickListener = new EarnRocksClickListener(this);

    // Fixed entries go into items in their own order; network entries are collected apart so they
    // can be sorted on their own.
    List<RewardItem> items = new ArrayList<>();
    List<RewardItem> providerItems = new ArrayList<>();

    // The invite entry appears only when this stored preference flag is true; it defaults to false
    // when unset.
    if (App.getInstance().component.getPreferences()
                                .getBoolean("", false)) {
      items.add(new RewardItem(R.drawable.offer_icon_invite,
          getString(R.string.earn_invite_name), getString(R.string.invite_reward_description, PageSizeConfig
          .getListPageSize()),
          getString(R.string.earn_invite_action),
          RewardItem.RewardType.INVITE_FRIENDS));
    }

    if (WheelManager.isWheelEnabled()) {
      items.add(new RewardItem(R.drawable.wheel_reward_spin, "Lucky wheel", "Spin the wheel to win rocks or extra spins",
          "Spin", RewardItem.RewardType.WHEEL));
    }

    {
      String name = "Supersonic";
      boolean enabled;
      try {
        // Each flag or reward value here comes from a reflective static call; the cast needs a
        // non-null Boolean or Integer result.
        enabled = (Boolean) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("", null).invoke(null, null);
      } catch (Throwable e1) {
        // The cause of the reflective failure is rethrown unchanged, so an exception from the
        // invoked method surfaces as-is.
        throw sneakyThrow(e1.getCause());
      }
      if (enabled) {
        String title = getString(R.string.watch_video_title, name);
        String description = getString(R.string.watch_video_description);
        int type = RewardItem.RewardType.SUPERSONIC;
        int value;
        try {
          value = (Integer) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("", null).invoke(null, null);
        } catch (Throwable e1) {
          throw sneakyThrow(e1.getCause());
        }
        providerItems.add(new RewardItem(R.drawable.offer_icon_supersonic, name, title, description, type, value));
      }
    }
    {
      String name = "";
      boolean enabled;
      try {
        enabled = (Boolean) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("", null).invoke(null, null);
      } catch (Throwable e1) {
        throw sneakyThrow(e1.getCause());
      }
      if (enabled) {
        String title = getString(R.string.watch_video_title, name);
        String description = getString(R.string.watch_video_description);
        int type = RewardItem.RewardType.TAPJOY;
        int value;
        try {
          value = (Integer) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("", null).invoke(null, null);
        } catch (Throwable e1) {
          throw sneakyThrow(e1.getCause());
        }
        providerItems.add(new RewardItem(R.drawable.offer_icon_video, name, title, description, type, value));
      }
    }
    {
      String name = "NativeX";
      boolean provider;
      {
        try {
          provider = (Boolean) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("", null).invoke(null, null);
        } catch (Throwable throwable) {
          throw sneakyThrow(throwable.getCause());
        }
      }
      if (provider) {
        String title = getString(R.string.watch_video_title, name);
        String description = getString(R.string.watch_video_description);
        int type = RewardItem.RewardType.NATIVEX;
        int value;
        try {
          value = (Integer) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("", null).invoke(null, null);
        } catch (Throwable throwable) {
          throw sneakyThrow(throwable.getCause());
        }
        providerItems.add(new RewardItem(R.drawable.offer_icon_nativex, name, title, description, type, value));
      }
    }
    {
      String name = "Adscend Media";
      boolean provider;
      {
        try {
          provider = (Boolean) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("", null).invoke(null, null);
        } catch (Throwable throwable) {
          throw sneakyThrow(throwable.getCause());
        }
      }
      if (provider) {
        String title = getString(R.string.watch_video_title, name);
        String description = getString(R.string.watch_video_description);
        int type = RewardItem.RewardType.ADSCEND;
        int value;
        try {
          value = (Integer) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("", null).invoke(null, null);
        } catch (Throwable throwable) {
          throw sneakyThrow(throwable.getCause());
        }
        providerItems.add(new RewardItem(R.drawable.offer_icon_adscend, name, title, description, type, value));
      }
    }
    // Only the network entries are reordered, so invite and wheel always stay above them.
    Collections.sort(providerItems, RewardItemComparator.getInstance());
    items.addAll(providerItems);
    {
      boolean enabled;
      try {
        enabled = (Boolean) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("", null).invoke(null, null);
      } catch (Throwable throwable) {
        throw sneakyThrow(throwable.getCause());
      }
      // This entry is appended after every network entry when its reflective flag is true.
      if (enabled) {
        items.add(new RewardItem(R.drawable.offer_icon_wheel, getString(R.string.earn_wheel_name), getString(R.string.earn_wheel_title),
            getString(R.string.earn_wheel_description),
            RewardItem.RewardType.WATCH_VIDEO));
      }
    }

    adapter = new OfferListAdapter(items);
    mRecyclerView.setAdapter(adapter);

    // The list is built synchronously, so the spinner can be hidden as soon as the adapter is set.
    mProgressBar.setVisibility(View.GONE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Results from ad SDK screens are sent to the video manager and to every registered offer
    // provider.
    VideoRewardManager.getInstance().onActivityResult(requestCode, resultCode, data);

    if (providers != null) {
      for (OfferProvider provider : providers.values()) {
        if (provider instanceof OfferProvider) {
          ((OfferProvider) provider).onActivityResult(requestCode, resultCode, data);
        }
      }
    }

  }

  @Override
  protected void onResume() {
    super.onResume();
    {
      boolean shouldFinish;
      try {
        shouldFinish = (Boolean) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("", null).invoke(null, null);
      } catch (Throwable throwable) {
        throw sneakyThrow(throwable.getCause());
      }
      // Returning here skips provider resume, the account checks and the wheel refresh.
      if (shouldFinish) {
        finish();
        return;
      }
    }

    VideoRewardManager.getInstance().onResume();
    if (providers != null) {
      for (OfferProvider provider : providers.values()) {
        if (provider instanceof OfferProvider) {
          ((OfferProvider) provider).onAttach(this);
        }
      }
    }

    AccountRepository repository = RepositoryManager.getInstance().getAccountRepository();
    // A signed-out user gets a sign-in prompt; a signed-in but unverified user gets a confirm
    // dialog whose two callbacks both close this screen.
    if (!repository.isLoggedIn()) {
      ConfirmDialogHelper.showDialog(this, true, R.string.sign_in_to_earn_message);
    } else if (!repository.isVerified()) {
      DialogUtils.showConfirmDialog(this, repository.getEmail(), () -> {
        finish();
      }, () -> {
        finish();
      });
    }

    // the wheel settings (slots, spins, timer) follow the server's client config
    SchedulerTransformers.<Boolean>applySchedulers().call(this.<Boolean>bindToLifecycle().call(
        RepositoryManager.getInstance().getConfigRepository().refreshWheelSettings(false)))
        .subscribe(updated -> logger.debug("Wheel settings updated: " + updated),
            e -> logger.error(e, "Could not refresh the wheel settings"));
  }

  @Override
  protected void onPause() {
    VideoRewardManager.getInstance().onPause();
    if (providers != null) {
      for (OfferProvider provider : providers.values()) {
        if (provider instanceof OfferProvider) {
          ((OfferProvider) provider).onCreate(this);
        }
      }
    }
    super.onPause();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Every registered provider gets onStart with this activity after the superclass call.
    if (providers != null) {
      for (OfferProvider provider : providers.values()) {
        if (provider instanceof OfferProvider) {
          ((OfferProvider) provider).onStart(this);
        }
      }
    }
  }

  @Override
  protected void onStop() {
    if (providers != null) {
      for (OfferProvider provider : providers.values()) {
        if (provider instanceof OfferProvider) {
          ((OfferProvider) provider).onDestroy(this);
        }
      }
    }
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    VideoRewardManager.getInstance().onDestroy();
    if (providers != null) {
      for (OfferProvider provider : providers.values()) {
        if (provider instanceof OfferProvider) {
          ((OfferProvider) provider).prepare();
        }
      }
    }
    super.onDestroy();
  }

  /**
   * newInstance needs a public no-argument constructor; a second provider with the same name
   * replaces the first one in the map.
   */
  private void registerProvider(Class<? extends OfferProvider> mClass) {
    try {
      OfferProvider offerProvider = mClass.newInstance();
      offerProvider.setEventListener(this);
      offerProvider.setCallback(this);
      offerProvider.setLoadListener(this);
      offerProvider.attach(this);
      providers.put(offerProvider.getName(), offerProvider);
    } catch (InstantiationException | IllegalAccessException e) {
      logger.debug(e, "Could not setup provider");
    }
  }

  /**
   * Shows the earned count in a dialog, then redraws only the first row of the list.
   */
  private void showEarnedMessage(int earned) {
    DialogUtils.showDialogWithCount(this, getString(R.string.earned_rocks_title), getString(R.string.earned_rocks_message), earned, null);
    if (adapter != null) {
      adapter.notifyItemChanged(0);
    }
  }

  /**
   * Orders by ascending sortOrder: sortOrder 3 against 5 gives -2, so the first item sorts
   * earlier.
   */
  public static int compareOffers(RewardItem item, RewardItem item2) {
    return item.sortOrder - item2.sortOrder;
  }

  /**
   * Looks up the tapped network by its value among the registered provider names.
   */
  public void onProviderSelected(NetworkProvider provider) {
    OfferProvider offerProvider = providers.get(provider.value);
    String currentProvider = offerProvider.getName();
    String qrDialog;
    qrDialog = getString(R.string.opening_offer_provider, offerProvider.getName());
    // If the provider is available, a progress dialog is shown until an open, close or failure
    // callback hides it.
    if (offerProvider.isAvailable()) {
      showProgress(null, qrDialog, true);
      offerProvider.show();
    } else {
      pendingProviderName = currentProvider;
      // Dropping any queued retry before sending a new one keeps only one retry loop running, even
      // after repeated taps.
      handler.removeMessages(100);
      handler.sendEmptyMessage(100);
    }
  }

  @Override
  public final void onAdReady(VideoAdProvider provider) {

  }

  @Override
  public final void onAdClicked(VideoAdProvider provider) {
  }

  @Override
  public final void onShowError(VideoAdProvider provider, String message) {
  }

  @Override
  public final void onAdClosed(VideoAdProvider provider) {
    hideProgress();
  }

  @Override
  public final void onRewardGranted(VideoAdProvider provider, int amount) {
    logger.debug("onEarned(): earned=" + amount);
    hideProgress();
    showEarnedMessage(amount);
  }

  @Override
  public final void onRewardError(VideoAdProvider provider, String message) {
    hideProgress();
    showErrorMessage(R.string.offer_load_failed);
  }

  @Override
  public final void onOfferReady(OfferProvider provider) {
    String providerName = provider.getName();
    logger.debug("Connected to " + providerName);
    // A provider that connects while it is the pending one is shown right away;
    // pendingProviderName stays set here.
    if (pendingProviderName != null && pendingProviderName.equals(providerName)) {
      provider.show();
    } else {
      provider.refresh();
    }
  }

  @Override
  public final void onOfferFailed(OfferProvider provider, String error) {
    logger.error("Could not connect to " + provider.getName() + ": " + error);
  }

  @Override
  public final void onOfferOpened() {
    hideProgress();
  }

  @Override
  public final void onOfferFailed(OfferProvider provider) {
    hideProgress();
    showErrorMessage(getString(R.string.offer_provider_failed, provider.getName()));
  }

  @Override
  public final void onOfferClosed(OfferProvider provider) {
    logger.debug("onOffersDismiss");
    // Refreshing after close lets the provider reload its offers before the next tap.
    provider.refresh();
    hideProgress();
  }

  @Override
  public final void onCredited(int amount) {
    logger.debug("onEarned(): earned=" + amount);
    hideProgress();
    // A zero or negative credit only hides the progress dialog.
    if (amount > 0) {
      showEarnedMessage(amount);
    }
  }

  @Override
  public final void onStart2() {
    logger.debug("onStartCheckBalance");
  }

  @Override
  public final void onProgress(int percent) {
    logger.debug("onFinishCheckBalance");
  }

  @Override
  public final void onError(String error) {
    logger.error("Could not check balance: " + error);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * The weak reference keeps queued retry messages from holding a destroyed activity alive.
   */
  private static final class ActivityHandler extends Handler {
    WeakReference<EarnMoreRocksActivity> activityRef;

    ActivityHandler(EarnMoreRocksActivity activity) {
      this.activityRef = new WeakReference<EarnMoreRocksActivity>(activity);
    }

    @Override
    public final void handleMessage(Message message) {
      // Messages that arrive after the activity is gone or finishing are dropped, which ends the
      // retry loop.
      if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
        return;
      }
      EarnMoreRocksActivity activity = activityRef.get();
      final int what = message.what;
      switch (what) {
        case 100: {
          String pendingProviderName = activity.pendingProviderName;
          // retry every second until the pending provider becomes available
          if (activity.providers == null || TextUtils.isEmpty(pendingProviderName)) {
            return;
          }
          // An unknown pending name stops retrying without clearing it.
          OfferProvider provider = activity.providers.get(pendingProviderName);
          if (provider != null) {
            if (provider.isAvailable()) {
              provider.show();
              activity.pendingProviderName = null;
            } else {
              sendEmptyMessageDelayed(what, 1000);
            }
          }
          break;
        }
        default:
          super.handleMessage(message);
      }
    }
  }

}
