/*
 * Gson-mapped catalog ad settings: whether to prefetch at launch, a fill-up size and the names of
 * its placements.
 */
package zalsavel;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class CatalogConfig {

    @SerializedName(value = "prefetch_on_app_launch")
    public boolean prefetchOnAppLaunch;

    @SerializedName(value = "fill_up_size")
    public int fillUpSize;

    @SerializedName(value = "placements")
    public List<String> placements;

}
