/*
 * Gson-mapped interstitial switch, with a minimum total session time and a float show rate.
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

public class InterstitialAds {

    @SerializedName(value = "minTotalSessionsTime")
    public int minTotalSessionsTime;

    @SerializedName(value = "showRate")
    public float showRate;

    @SerializedName(value = "enable")
    public boolean enable;
}
