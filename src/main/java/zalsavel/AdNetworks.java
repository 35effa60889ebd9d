/*
 * Gson-mapped pair of ad network entries, one under "facebook" and one under "mopub".
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

public class AdNetworks {

    @SerializedName(value = "facebook")
    public AdNetworkInfo facebook;

    @SerializedName(value = "mopub")
    public AdNetworkInfo mopub;
}
