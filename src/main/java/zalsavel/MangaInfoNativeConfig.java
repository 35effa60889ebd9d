package zalsavel;

public class MangaInfoNativeConfig {

    @SerializedName(value = "enable")
    public boolean enable;

    @SerializedName(value = "adsToShow")
    public int adsToShow;

}
