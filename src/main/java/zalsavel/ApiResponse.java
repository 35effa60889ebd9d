/*
 * Gson-mapped server reply: an integer status code plus its payload as a raw string.
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    @SerializedName(value = "code")
    public int code;

    @SerializedName(value = "data")
    public String data;
}
