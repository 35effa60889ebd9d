/*
 * Success callback for requestReward: it ignores the emitted value and tells its owner to report
 * the stored reward.
 */
package zalsavel;

import rx.functions.Action1;

final class RewardCompleteCallback implements Action1 {
    private final BaseVideoReward owner;

    RewardCompleteCallback(BaseVideoReward owner) {
        this.owner = owner;
    }

    @Override
    public final void call(Object obj) {
        this.owner.notifyRewardGranted();
    }
}
