/*
 * Gson-mapped config reply that wraps the AppConfig payload together with an integer status code.
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

public class ConfigResponse {

    @SerializedName(value = "data")
    public AppConfig data;

    @SerializedName(value = "code")
    public int code;
}
