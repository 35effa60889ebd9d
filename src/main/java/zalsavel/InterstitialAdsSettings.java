/*
 * Gson-mapped interstitial cache size and the ordered list of network names to use.
 */
package zalsavel;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class InterstitialAdsSettings {

    @SerializedName(value = "cacheSize")
    public int cacheSize;

    @SerializedName(value = "networks")
    public List<String> networks;
}
