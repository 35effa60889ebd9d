/*
 * Gson-mapped referral settings, holding only the Branch block under "Branch".
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

public class ReferralConfig {

    @SerializedName(value = "Branch")
    public BranchReferralConfig branch;
}
