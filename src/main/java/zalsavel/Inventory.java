/*
 * Keeps, keyed by SKU, the details and owned purchases one query produced; verifyPurchases reads
 * the premium purchase from purchaseMap.
 */
package zalsavel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// Represents the results of an inventory query operation.
public final class Inventory {
    public Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
    Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    Inventory(){}

    /**
     * Collects the SKUs of purchases whose itemType exactly equals the argument, or an empty list
     * if none match.
     */
    final ArrayList<String> getPurchases(String itemType) {
        ArrayList<String> purchases = new ArrayList<String>();
        for (Purchase p : purchaseMap.values()) {
            if (p.itemType.equals(itemType)) {purchases.add(p.sku);}
        }
        return purchases;
    }
}
