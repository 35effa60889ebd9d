/*
 * Gson-mapped ad tuning: native ad cache size, impression duration and the interstitial cache and
 * network settings.
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

public class AdsSettings {

    @SerializedName(value = "nativeCacheSize")
    public int nativeCacheSize;

    @SerializedName(value = "impressionDuration")
    public int impressionDuration;

    @SerializedName(value = "interstitialAds")
    public InterstitialAdsSettings interstitialAds;
}
