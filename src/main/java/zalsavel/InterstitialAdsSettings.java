package zalsavel;

import java.util.List;

public class InterstitialAdsSettings {

    @SerializedName(value = "cacheSize")
    public int cacheSize;

    @SerializedName(value = "networks")
    public List<String> networks;
}
