/*
 * Gson-mapped spin settings: time until the next spin, and the maximum number of spins.
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

public class SpinSettings {

    @SerializedName(value = "timeTillNextSpin")
    public int timeTillNextSpin;

    @SerializedName(value = "maxSpin")
    public int maxSpin;

}
