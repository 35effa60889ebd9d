/*
 * Gson-mapped native ad placement: an on/off flag, a Line value for how many lines to show, and
 * the first position.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.settings.json.appconfig.ad.inner.Line;
import com.google.gson.annotations.SerializedName;

public class NativeAdConfig {

    @SerializedName(value = "enable")
    public boolean enable;

    @SerializedName(value = "linesToShow")
    public Line linesToShow;

    /**
     * This is a primitive int, so a missing key gives position 0.
     */
    @SerializedName(value = "firstPosition")
    public int firstPosition;
}
