/*
 * Fetches one video offer for the configured publisher and app and hands it to a
 * VideoOfferCallback. run builds an HTTPS URL from the static AdscendClient settings, sets the
 * user agent, and sends the request on whatever thread calls it. Every outcome is posted to the
 * supplied Handler, and each posted block checks for a null callback. A 200 response is parsed
 * into an Offer; a 204, any other status, or any exception leads to onOfferUnavailable.
 */
package zalsavel;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public final class OfferFetchTask implements Runnable {
    final AdscendClient client;
    final VideoOfferCallback callback;
    final Context context;
    final String device;
    final Handler handler;

    public OfferFetchTask(AdscendClient client2, String pDevice, Context pContext, Handler pHandler, VideoOfferCallback pOfferCallback) {
        client = client2;
        device = pDevice;
        context = pContext;
        handler = pHandler;
        callback = pOfferCallback;
    }

    public final void run() {
        try {
            Uri.Builder builder = new Uri.Builder();
            // The path is v1/publisher/<publisherId>/mobile-video/<appId>/offer.json under
            // apiHost, with prod_channel and subid1 as query values.
            builder.scheme("https").authority(AdscendClient.apiHost).appendPath("v1").appendPath("publisher").appendPath(AdscendClient.publisherId).appendPath("mobile-video").appendPath(AdscendClient.appId).appendPath("offer.json").appendQueryParameter("prod_channel", AdscendClient.prodChannel).appendQueryParameter("subid1", AdscendClient.subid);
            // An empty device string leaves the device parameter out; a null one throws here and
            // ends as onOfferUnavailable.
            if (device.length() > 0) {
                builder.appendQueryParameter("device", device);
            }
            String url = builder.build().toString();
            String str1 = client.logTag;
            URL url2 = new URL(url);
            JSONObject response = new JSONObject();
            // The scheme is https, so the connection can be cast to HttpsURLConnection.
            HttpsURLConnection conn = (HttpsURLConnection) url2.openConnection();
            client.setUserAgent(context, conn);
            int responseCode = conn.getResponseCode();
            String str = client.logTag;
            // A 204 means no offer; it and every other status except 200 produce the same
            // onOfferUnavailable call.
            if (responseCode == 204) {
                String str2 = client.logTag;
                handler.post(new Runnable() {
                    public final void run() {
                        if (callback != null) {
                            callback.onOfferUnavailable();
                        }
                    }
                });
            } else if (responseCode != 200) {
                String str3 = client.logTag;
                handler.post(new Runnable() {
                    public final void run() {
                        if (callback != null) {
                            callback.onOfferUnavailable();
                        }
                    }
                });
            } else {
                // Every key below is read with a throwing getter, so a body that is not a JSON
                // object or that lacks any field goes to the catch block, and no partial Offer is
                // delivered.
                JSONObject data = new JSONObject(StreamUtil.readStream(conn.getInputStream()));
                final Offer offer = new Offer();
                offer.name = data.getString("name");
                JSONObject rating = data.getJSONObject("rating");
                offer.stars = rating.getInt("stars");
                offer.count = rating.getLong("count");
                offer.clickUrl = data.getString("click_url");
                offer.postbackUrl = data.getString("postback_url");
                JSONObject creatives = data.getJSONObject("creative_urls");
                offer.videoUrl = creatives.getString("video");
                offer.backgroundUrl = creatives.getString("background");
                offer.iconUrl = creatives.getString("icon");
                handler.post(new Runnable() {
                    public final void run() {
                        if (callback != null) {
                            callback.onOfferLoaded(offer);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(new Runnable() {
                public final void run() {
                    if (callback != null) {
                        callback.onOfferUnavailable();
                    }
                }
            });
        }
    }
}
