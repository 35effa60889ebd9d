package zalsavel;

public class LocalBottomBarAd {

    @SerializedName("appLink")
    public String appLink;

    @SerializedName("bannerUrl")
    public String bannerUrl;
}
