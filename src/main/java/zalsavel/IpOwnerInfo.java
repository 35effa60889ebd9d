/*
 * Gson model with a numeric code, and the JSON field "data" read into provider.
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

/**
 * The API's "ip" reply, read with Gson: code 0 when the caller's IP belongs to a known provider,
 * whose name is the reply's data.
 */
public final class IpOwnerInfo {
    public int code;

    @SerializedName("data")
    public String provider;
}
