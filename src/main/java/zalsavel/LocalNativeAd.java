/*
 * Gson-mapped locally defined native ad. It carries a context key, icon and banner URLs, title and
 * promo text, an app link and call-to-action text. Keys missing from the JSON leave their fields
 * null.
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

public class LocalNativeAd {

    @SerializedName("context")
    public String context;

    @SerializedName("iconUrl")
    public String iconUrl;

    @SerializedName("titleText")
    public String titleText;

    @SerializedName("appLink")
    public String appLink;

    @SerializedName("promoText")
    public String promoText;

    @SerializedName("bannerUrl")
    public String bannerUrl;

    @SerializedName("cta")
    public String cta;
}
