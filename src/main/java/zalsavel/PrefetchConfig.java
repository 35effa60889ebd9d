/*
 * Gson-mapped prefetch settings: an enable flag, integer rates and sizes, whether to prefetch at
 * app launch, and a list of placement names. Keys missing from the JSON leave their fields at
 * false, 0 or null.
 */
package zalsavel;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class PrefetchConfig {

    @SerializedName(value = "enable")
    public boolean enabled;

    @SerializedName(value = "showRate")
    public int showRate;

    @SerializedName(value = "refreshRate")
    public int refreshRate;

    @SerializedName(value = "pagesToShow")
    public int pagesToShow;

    @SerializedName(value = "fill_up_size")
    public int fillUpSize;

    @SerializedName(value = "prefetch_on_app_launch")
    public boolean prefetchOnAppLaunch;

    @SerializedName(value = "placements")
    public List<String> placements;


}
