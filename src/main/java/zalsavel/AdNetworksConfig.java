package zalsavel;

/**
 * Per-network placement settings, each read from the exact JSON key named in its JsonName.
 */
public class AdNetworksConfig {

    @JsonName(value = "SuperSonic")
    public PlacementConfig superSonic;

    @JsonName(value = "NativeX")
    public PlacementConfig nativeX;

    @JsonName(value = "AscendMedia")
    public PlacementConfig ascendMedia;

    @JsonName(value = "TapJoy")
    public PlacementConfig tapJoy;

}
