/*
 * Gson-mapped on/off flag and integer position, reused for ad networks and payment methods.
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

public class PlacementConfig {

    @SerializedName(value = "enable")
    public boolean enabled;

    @SerializedName(value = "position")
    public int position;
}
