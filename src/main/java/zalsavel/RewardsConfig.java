/*
 * Gson-mapped rewards settings, holding the rock reward values under "rock".
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

public class RewardsConfig {

    @SerializedName(value = "rock")
    public RewardConfig rock;

}
