/*
 * Gson-mapped general app settings, which hold only the wheel configuration as a raw string.
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

public class AppSettings {

    @SerializedName(value = "wheelConfig")
    public String wheelConfig;

}
