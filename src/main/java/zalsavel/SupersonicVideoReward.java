/*
 * Rewarded-video provider built on the Supersonic mediation SDK. attach passes the signed-in
 * user's id as a custom parameter, registers the inner listener on the SDK singleton and starts
 * rewarded video with the installation id. The SDK callbacks are relayed to the base listener on
 * the UI thread. The reward is not taken from the SDK: once the ad closes, a rock difference is
 * read from the server and passed to onRockDiffChanged, or on error to onRewardFailed. Unlike the
 * Facebook provider, this one uses neither requestReward nor the preference-derived reward.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.app.Activity;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import java.util.HashMap;
import java.util.Map;
import rx.Observable;
import rx.functions.Action1;

public class SupersonicVideoReward extends BaseVideoReward {
    private static final TagLogger LOG = TagLogger.builder().tag("SupersonicVideoReward").build();
    private Supersonic supersonic;
    /**
     * One listener per provider, registered in attach. It reads the base listener field at each
     * callback, so a later setSource takes effect without registering again.
     */
    private RewardedVideoListener supersonicListener =
            new RewardedVideoListener() {
                /**
                 * Invoked when initialization of RewardedVideo has succeeded.
                 */
                @Override
                public final void onRewardedVideoInitSuccess() {
                    LOG.debug("onRewardedVideoInitSuccess");
                }

                /**
                 * Invoked when initialization of RewardedVideo has failed.
                 * @param error - reason for init failure.
                 */
                @Override
                public final void onRewardedVideoInitFail(SupersonicError error) {
                    LOG.warn("onRewardedVideoInitFail: " + error);
                }

                /**
                 * Invoked when the RewardedVideo ad view has opened.
                 */
                @Override
                public final void onRewardedVideoAdOpened() {
                    LOG.debug("onRewardedVideoAdOpened");
                    if (listener != null) {
                        // Opening the ad view is reported to the listener as a click.
                        runOnUi(() -> listener.onAdClicked(SupersonicVideoReward.this));
                    }
                }

                /**
                 * Invoked when the RewardedVideo ad view is closed.
                 */
                @Override
                public final void onRewardedVideoAdClosed() {
                    LOG.debug("onRewardedVideoAdClosed");
                    if (listener != null) {
                        runOnUi(() -> listener.onAdClosed(SupersonicVideoReward.this));
                    }
                    SupersonicVideoReward reward = SupersonicVideoReward.this;
                    // The server is asked for the change in the user's rocks each time the ad
                    // closes, whether or not onRewardedVideoAdRewarded fired; only a positive
                    // difference reaches the listener as a reward.
                    Observable task = RepositoryManager.getInstance().getAccountRepository().fetchRockDiff();
                    ((Observable) SchedulerTransformers.applySchedulers().call(task))
                            .subscribe((Action1<Integer>) rockDiff -> reward.onRockDiffChanged(rockDiff),
                                    (Action1<Throwable>) throwable -> reward.onRewardFailed(throwable));
                }

                /**
                 * Invoked when there is a change in the ad availability status.
                 */
                @Override
                public final void onVideoAvailabilityChanged(boolean available) {
                    LOG.debug("onVideoAvailabilityChanged: " + available);
                    // Losing availability is only logged; callers find out by checking
                    // isAvailable.
                    if (available && listener != null) {
                        runOnUi(() -> listener.onAdReady(SupersonicVideoReward.this));
                    }
                }

                /**
                 * Invoked when the video ad starts playing.
                 */
                @Override
                public final void onVideoStart() {
                    LOG.debug("onVideoStart");
                }

                /**
                 * Invoked when the video ad finishes playing.
                 */
                @Override
                public final void onVideoEnd() {
                    LOG.debug("onVideoEnd");
                }

                /**
                 * Invoked when the user completed the video and should be rewarded.
                 * @param placement - a placement object that contains the reward data
                 */
                @Override
                public final void onRewardedVideoAdRewarded(Placement placement) {
                    LOG.debug("onRewardedVideoAdRewarded");
                    // The reward is fetched from the server once the ad is closed
                }

                /**
                 * Invoked when RewardedVideo call to show a rewarded video has failed
                 * @param error contains information about the failure.
                 */
                @Override
                public final void onRewardedVideoShowFail(SupersonicError error) {
                    LOG.debug("onRewardedVideoShowFail");
                    if (listener != null) {
                        runOnUi(() -> listener.onShowError(SupersonicVideoReward.this, error.getErrorMessage()));
                    }
                }
            };

    @Override
    protected final NetworkProvider getRewardType() {
        return NetworkProvider.SUPERSONIC;
    }

    @Override
    public final void attach(Activity activity) {
        super.attach(activity);
        Map<String, String> customParams = new HashMap<>();
        // Without a signed-in user the map is sent empty, so no userId parameter is set.
        if (ParseUser.getCurrentUser() != null) {
            customParams.put("userId", ParseUser.getCurrentUser().getObjectId());
        }
        SupersonicConfig.getConfigObj().setRewardedVideoCustomParams(customParams);
        this.supersonic = SupersonicFactory.getInstance();
        this.supersonic.setRewardedVideoListener(supersonicListener);
        // Without an installation the listener is still registered, but initRewardedVideo is
        // skipped and only the error is logged.
        if (ParseInstallation.getCurrentInstallation() != null) {
            String appKey = activity.getString(R.string.video_reward_app_key);
            // The installation's object id serves as the SDK user id, while the Parse user id
            // travels in the custom parameters.
            this.supersonic.initRewardedVideo(activity, appKey,
                    ParseInstallation.getCurrentInstallation().getObjectId());
        } else {
            LOG.error("Could not initialize Supersonic without installation");
        }
    }

    @Override
    public final boolean isAvailable() {
        return this.supersonic != null && this.supersonic.isRewardedVideoAvailable();
    }

    @Override
    public final void play() {
        if (supersonic != null && supersonic.isRewardedVideoAvailable()) {
            App.getInstance().component.getContext();
            // Shown under a fixed placement name; when no video is available, play does nothing
            // and reports no error.
            supersonic.showRewardedVideo("Item_Store");
        }
    }

}
