/*
 * Networks that Gson reads and writes by lowercase name, through the SerializedName annotation on
 * each constant.
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

public enum NetworkProvider {

    @SerializedName("tapjoy") TAPJOY("tapjoy"),
    @SerializedName("supersonic") SUPERSONIC("supersonic"),
    @SerializedName("facebook") FACEBOOK("facebook"),
    @SerializedName("nativex") NATIVEX("nativex"),
    @SerializedName("adscend") ADSCEND("adscend");

    @SerializedName("value")
    public String value;

    /**
     * value repeats the same lowercase name.
     */
    private NetworkProvider(String value) {
        this.value = value;
    }
}
