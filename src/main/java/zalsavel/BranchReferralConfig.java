/*
 * Gson-mapped Branch referral switch, read from the key "enable".
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

public class BranchReferralConfig {

    @SerializedName(value = "enable")
    public boolean enabled;
}
