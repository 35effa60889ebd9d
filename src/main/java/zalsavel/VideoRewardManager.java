/*
 * Process-wide registry of rewarded-video providers, keyed by name. registerProvider creates
 * providers reflectively, and attachActivity then gives each one the internal forwarding listener
 * and the current activity. Activity lifecycle callbacks are passed on to every registered
 * provider. Provider events travel through the forwarding listener to whatever the public listener
 * field holds at that moment, and readiness is also posted on the default EventBus.
 */
package zalsavel;

import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import com.zalsavel.mangarock.android.screens.BaseActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class VideoRewardManager implements ActivityEventListener {
    private static final TagLogger LOG = TagLogger.builder().tag("VideoRewardManager").build();
    /**
     * Created lazily under the class lock in getInstance; the package-private constructor still
     * lets code inside the package make other instances.
     */
    private static VideoRewardManager instance;
    /**
     * May be null or replaced at any time; the forwarding listener checks it on every event.
     */
    public VideoRewardListener listener;
    /**
     * Public and mutable, which is why each loop below first checks it for null. Keys come from
     * getName, so registering two providers with the same name keeps only the later one.
     */
    public Map<String, VideoAdProvider> rewardProviders;
    private VideoRewardListener forwardingListener;

    public static synchronized VideoRewardManager getInstance() {
        if (instance == null) {
            instance = new VideoRewardManager();
        }
        return instance;
    }

    VideoRewardManager() {
        rewardProviders = new HashMap<>();
        forwardingListener = new VideoRewardListener() {
            @Override
            public final void onAdReady(VideoAdProvider provider) {
                if (listener != null) {
                    listener.onAdReady(provider);
                }
                // Posted even when no listener is set, so EventBus subscribers learn of ready ads
                // whatever the listener field holds.
                EventBus.getDefault().post(new ValueHolder(provider));
            }

            @Override
            public final void onAdClicked(VideoAdProvider provider) {
                if (listener != null) {
                    listener.onAdClicked(provider);
                }
            }

            @Override
            public final void onShowError(VideoAdProvider provider, String errorMessage) {
                if (listener != null) {
                    listener.onShowError(provider, errorMessage);
                }
            }

            @Override
            public final void onAdClosed(VideoAdProvider provider) {
                if (listener != null) {
                    listener.onAdClosed(provider);
                }
            }

            @Override
            public final void onRewardGranted(VideoAdProvider provider, int rockCount) {
                if (listener != null) {
                    listener.onRewardGranted(provider, rockCount);
                }
            }

            @Override
            public final void onRewardError(VideoAdProvider provider, String message) {
                if (listener != null) {
                    listener.onRewardError(provider, message);
                }
            }
        };
    }

    public final void registerProvider(Class<? extends VideoAdProvider> clazz) {
        try {
            // Needs an accessible no-argument constructor; if the class cannot be instantiated,
            // the error is printed and nothing is registered.
            VideoAdProvider provider = clazz.newInstance();
            rewardProviders.put(provider.getName(), provider);
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Use this method to attach the reward provider with current activity
     */
    public final void attachActivity(BaseActivity activity) {
        if (rewardProviders == null) {
            return;
        }
        for (Iterator<VideoAdProvider> it = rewardProviders.values().iterator(); it.hasNext(); ) {
            VideoAdProvider provider = it.next();
            // The listener is set before attach so that callbacks started by attach, such as an ad
            // finishing loading, already have a target. Attaching to a new activity keeps the same
            // forwarding listener.
            provider.setSource(forwardingListener);
            provider.attach(activity);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (rewardProviders == null) {
            return;
        }
        for (Iterator<VideoAdProvider> it = rewardProviders.values().iterator(); it.hasNext(); ) {
            // For providers built on BaseVideoReward these lifecycle calls are final no-ops; they
            // matter only for other VideoAdProvider implementations.
            it.next().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onPause() {
        if (rewardProviders == null) {
            return;
        }
        for (Iterator<VideoAdProvider> it = rewardProviders.values().iterator(); it.hasNext(); ) {
            it.next().onPause();
        }
    }

    @Override
    public final void onDestroy() {
        if (rewardProviders == null) {
            return;
        }
        for (Iterator<VideoAdProvider> it = rewardProviders.values().iterator(); it.hasNext(); ) {
            it.next().onDestroy();
        }
    }

    @Override
    public final void onStart() {
        if (rewardProviders == null) {
            return;
        }
        for (Iterator<VideoAdProvider> it = rewardProviders.values().iterator(); it.hasNext(); ) {
            it.next().onStart();
        }
    }

    @Override
    public final void onStop() {
        if (rewardProviders == null) {
            return;
        }
        for (Iterator<VideoAdProvider> it = rewardProviders.values().iterator(); it.hasNext(); ) {
            it.next().onStop();
        }
    }

    @Override
    public final void onResume() {
        if (rewardProviders == null) {
            return;
        }
        for (Iterator<VideoAdProvider> it = rewardProviders.values().iterator(); it.hasNext(); ) {
            it.next().onResume();
        }
    }
}
