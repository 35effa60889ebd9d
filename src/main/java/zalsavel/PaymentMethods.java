package zalsavel;

/**
 * Enable flag and position for each payment method, reusing the PlacementConfig shape.
 */
public class PaymentMethods {

    @JsonName(value = "creditCard")
    public PlacementConfig creditCard;

    @JsonName(value = "paypal")
    public PlacementConfig paypal;

}
