package zalsavel;

/**
 * Reward amounts and the download cost, all read from JSON as whole numbers.
 */
public class RewardConfig {

    @JsonName(value = "signupReward")
    public int signupReward;

    @JsonName(value = "inviteFriendReward")
    public int inviteFriendReward;

    @JsonName(value = "rewardedVideoReward")
    public int rewardedVideoReward;

    @JsonName(value = "downloadCost")
    public int downloadCost;

}
