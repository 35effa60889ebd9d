/*
 * Gson-mapped offer with an integer value, a type string and a float rate.
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

public class SlotOffer {

    @SerializedName("value")
    public int value;

    @SerializedName("type")
    public String type;

    @SerializedName("rate")
    public float rate;

}
