// Stand-in for the Supersonic (ironSource) mediation SDK (not served): rewarded video never initializes, so
// no video is ever available and showing one fails.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.supersonic.mediationsdk.logger.SupersonicError;

public final class SupersonicFactory {
    /** The error code of an init that found no ad network. */
    private static final int INIT_FAILED = 501;
    /** The error code of a show without an available video. */
    private static final int NO_ADS_TO_SHOW = 509;

    private static final Supersonic INSTANCE = new NoFillSupersonic();

    private SupersonicFactory() {
    }

    public static Supersonic getInstance() {
        return INSTANCE;
    }

    private static final class NoFillSupersonic implements Supersonic {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private volatile RewardedVideoListener listener;

        @Override
        public void setRewardedVideoListener(RewardedVideoListener listener) {
            this.listener = listener;
        }

        /** Reports the init failure to the listener on the main looper. */
        @Override
        public void initRewardedVideo(Activity activity, String appKey, String userId) {
            // Always fails here, while the SDK initializes its configured ad networks and can
            // report success.
            report(new SupersonicError(INIT_FAILED, "no rewarded video network is available"), true);
        }

        @Override
        public boolean isRewardedVideoAvailable() {
            // Fixed false here; the SDK answers from the videos its networks have loaded.
            return false;
        }

        /** Reports the show failure to the listener on the main looper. */
        @Override
        public void showRewardedVideo(String placementName) {
            report(new SupersonicError(NO_ADS_TO_SHOW, "no rewarded video to show"), false);
        }

        private void report(final SupersonicError error, final boolean init) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    RewardedVideoListener l = listener;
                    if (l == null) {
                        return;
                    }
                    if (init) {
                        l.onRewardedVideoInitFail(error);
                    } else {
                        l.onRewardedVideoShowFail(error);
                    }
                }
            });
        }
    }
}
