// Stand-in for the Google in-app-billing sample's Purchase (sample code compiled into the app; no
// registry serves it): an in-app purchase, read from the store's purchase JSON.
package zalsavel;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    final String itemType;
    final String sku;
    final String developerPayload;
    final String token;
    final String originalJson;
    final String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.itemType = itemType;
        // Only these fields are read; the sample's Purchase also keeps orderId, packageName,
        // purchaseTime and purchaseState.
        this.sku = json.optString("productId");
        this.developerPayload = json.optString("developerPayload");
        this.token = json.optString("token", json.optString("purchaseToken"));
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
