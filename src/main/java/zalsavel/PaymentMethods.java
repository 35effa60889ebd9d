/*
 * Gson-mapped enable flag and position for the credit card and PayPal payment options.
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

public class PaymentMethods {

    @SerializedName(value = "creditCard")
    public PlacementConfig creditCard;

    @SerializedName(value = "paypal")
    public PlacementConfig paypal;

}
