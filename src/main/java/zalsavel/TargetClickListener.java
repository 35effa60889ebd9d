/*
 * A dialog click listener bound to one PaypalPurchaseHelper. The of method creates a new instance
 * for each helper. Every click, whichever button was pressed, calls that helper's onSuccess.
 */
package zalsavel;

import android.content.DialogInterface;

final class TargetClickListener implements DialogInterface.OnClickListener {

    public static TargetClickListener of(PaypalPurchaseHelper paypalPurchaseHelper) {
        return new TargetClickListener(paypalPurchaseHelper);
    }

    private final PaypalPurchaseHelper target;

    private TargetClickListener(PaypalPurchaseHelper paypal) {
        this.target = paypal;
    }

    @Override
    final public void onClick(DialogInterface d, int w) {
        this.target.onSuccess();
    }
}
