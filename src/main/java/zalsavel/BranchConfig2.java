package zalsavel;

import com.google.gson.annotations.SerializedName;

/**
 * Holds only the "enable" flag found under ReferralConfig's "Branch" key.
 */
public class BranchConfig2 {

    @SerializedName(value = "enable")
    public boolean enabled;
}
