/*
 * Gson-mapped locally defined interstitial ad, with the same app link and banner URL fields as the
 * bottom-bar ad.
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

public class LocalInterstitialAd {

    @SerializedName("appLink")
    public String appLink;

    @SerializedName("bannerUrl")
    public String bannerUrl;
}
