package zalsavel;

/**
 * Shared shape of an enable flag and an integer position, reused by the ad and payment configs.
 */
public class PlacementConfig {

    @JsonName(value = "enable")
    public boolean enabled;

    @JsonName(value = "position")
    public int position;
}
