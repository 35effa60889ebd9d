package zalsavel;

/**
 * Ad settings read from JSON, with each field bound to its JsonName key.
 */
public class AdConfig2 {

    @JsonName(value = "enable")
    public boolean enabled;

    @JsonName(value = "conversionRate")
    public int conversionRate;

    @JsonName(value = "SuperSonic")
    public PlacementConfig superSonic;

    @JsonName(value = "facebook")
    public PlacementConfig facebook;

}
