// Stand-in for the Google in-app-billing sample's SkuDetails (sample code compiled into the app; no
// registry serves it): the store listing of a product, read from the store's JSON.
package zalsavel;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    final String itemType;
    final String sku;
    /** The price as a plain number, e.g. "0.99". */
    final String price;
    /** ISO 4217 currency code of the price. */
    final String currency;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        JSONObject json = new JSONObject(jsonSkuDetails);
        this.itemType = itemType;
        this.sku = json.optString("productId");
        // The sample keeps the formatted "price" string; this divides price_amount_micros by
        // 1000000.
        this.price = String.valueOf(json.optLong("price_amount_micros") / 1000000.0);
        this.currency = json.optString("price_currency_code");
    }
}
