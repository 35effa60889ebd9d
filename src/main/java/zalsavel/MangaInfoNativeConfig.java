/*
 * Gson-mapped manga-info native ad switch, together with how many ads to show.
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

public class MangaInfoNativeConfig {

    @SerializedName(value = "enable")
    public boolean enable;

    @SerializedName(value = "adsToShow")
    public int adsToShow;

}
