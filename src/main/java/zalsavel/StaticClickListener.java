/*
 * A single stateless dialog click listener, created in the static initializer and shared through
 * getInstance. Every click, on any dialog or button, calls PaypalPurchaseHelper.onInit.
 */
package zalsavel;

import android.content.DialogInterface;

final class StaticClickListener implements DialogInterface.OnClickListener {

    public static StaticClickListener getInstance() {
        return INSTANCE;
    }

    private static final StaticClickListener INSTANCE;

    private StaticClickListener() {
    }

    static {
        INSTANCE = new StaticClickListener();
    }

    @Override
    final public void onClick(DialogInterface d, int w) {
        PaypalPurchaseHelper.onInit();
    }
}
