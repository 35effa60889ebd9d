package zalsavel;

/**
 * Holds only the "enable" flag found under ReferralConfig's "Branch" key.
 */
public class BranchConfig2 {

    @JsonName(value = "enable")
    public boolean enabled;
}
