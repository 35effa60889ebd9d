package zalsavel;

/**
 * Referral settings, of which only the "Branch" entry is mapped.
 */
public class ReferralConfig {

    @JsonName(value = "Branch")
    public BranchConfig2 branch;
}
