/*
 * Gson fills these fields by their SerializedName keys. A key missing from the JSON leaves the
 * field at its default of false, 0 or null.
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

/**
 * Ad settings read from JSON, with each field bound to its SerializedName key.
 */
public class RewardedVideoConfig {

    @SerializedName(value = "enable")
    public boolean enabled;

    @SerializedName(value = "conversionRate")
    public int conversionRate;

    @SerializedName(value = "SuperSonic")
    public PlacementConfig superSonic;

    @SerializedName(value = "facebook")
    public PlacementConfig facebook;

}
