package zalsavel;

import com.google.gson.annotations.SerializedName;

/**
 * Reward amounts and the download cost, all read from JSON as whole numbers.
 */
public class RewardConfig {

    @SerializedName(value = "signupReward")
    public int signupReward;

    @SerializedName(value = "inviteFriendReward")
    public int inviteFriendReward;

    @SerializedName(value = "rewardedVideoReward")
    public int rewardedVideoReward;

    @SerializedName(value = "downloadCost")
    public int downloadCost;

}
