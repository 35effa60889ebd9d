/*
 * Gson-mapped per-network placement settings, read from the JSON keys SuperSonic, NativeX,
 * AscendMedia and TapJoy; a missing key leaves its field null.
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

public class AdNetworksConfig {

    @SerializedName(value = "SuperSonic")
    public PlacementConfig superSonic;

    @SerializedName(value = "NativeX")
    public PlacementConfig nativeX;

    @SerializedName(value = "AscendMedia")
    public PlacementConfig ascendMedia;

    @SerializedName(value = "TapJoy")
    public PlacementConfig tapJoy;

}
