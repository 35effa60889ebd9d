/*
 * Gson-mapped banner settings: an on/off flag, a refresh rate and the names of the placements that
 * show banners.
 */
package zalsavel;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class BannerAdsConfig {

    @SerializedName(value = "enable")
    public boolean enable;

    @SerializedName(value = "refreshRate")
    public int refreshRate;

    @SerializedName(value = "placements")
    public List<String> placements;

}
