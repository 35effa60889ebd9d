package zalsavel;

/**
 * Wraps RewardConfig under the JSON key "rock".
 */
public class RewardsConfig {

    @JsonName(value = "rock")
    public RewardConfig rock;

}
