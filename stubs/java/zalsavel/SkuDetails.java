// Stand-in for the Google in-app-billing sample's SkuDetails (sample code compiled into the app; no
// registry serves it): the store listing of a product, read from the store's JSON.
package zalsavel;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    final String itemType;
    final String sku;
    final String price;
    final String title;
    final String description;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        JSONObject json = new JSONObject(jsonSkuDetails);
        this.itemType = itemType;
        this.sku = json.optString("productId");
        this.price = json.optString("price");
        this.title = json.optString("title");
        this.description = json.optString("description");
    }
}
