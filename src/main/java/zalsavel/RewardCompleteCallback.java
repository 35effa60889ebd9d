package zalsavel;

/**
 * Ignores the server's result and reports the locally validated reward.
 */
final class RewardCompleteCallback implements ResultHandler {
    private final BaseVideoReward owner;

    RewardCompleteCallback(BaseVideoReward owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object obj) {
        this.owner.notifyRewardGranted();
    }
}
