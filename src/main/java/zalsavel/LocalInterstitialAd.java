package zalsavel;

public class LocalInterstitialAd {

    @SerializedName("appLink")
    public String appLink;

    @SerializedName("bannerUrl")
    public String bannerUrl;
}
