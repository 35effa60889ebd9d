package zalsavel;

import java.util.List;

public class BannerAdsConfig {

    @SerializedName(value = "enable")
    public boolean enable;

    @SerializedName(value = "refreshRate")
    public int refreshRate;

    @SerializedName(value = "placements")
    public List<String> placements;

}
