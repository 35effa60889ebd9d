/*
 * Gson-mapped placement that lists the exact positions for ads instead of a single first position.
 */
package zalsavel;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class RelatedNativeConfig {

    @SerializedName(value = "enable")
    public boolean enable;

    @SerializedName(value = "positionsToShow")
    public List<Integer> positionsToShow;

}
