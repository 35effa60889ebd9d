/*
 * Runnable that GETs one page of offers: it requests at most 30 sorted descending, starting at the
 * caller's offset, plus caller-supplied extra query parameters. It maps the "offers" array to
 * Offer objects, drops those flagged as video-associated, and posts to OffersCallback on handler's
 * thread. The callback gets the kept list and the array size before filtering, so a pager can
 * compare the received count with the limit of 30 even after offers are dropped. 204 gives an
 * empty list and size 0, while any other status and any exception call onError() with no code.
 */
package zalsavel;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.adscendmedia.sdk.rest.model.Offer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public final class OffersFetcher implements Runnable {
    final Context context;
    final Handler handler;
    final String subId;
    /**
     * Passed verbatim as the offset query value, for example "30" for the second page of 30.
     */
    final String offset;
    /**
     * Raw Hashtable: each value is cast to String when appended, so a non-String value throws
     * ClassCastException and ends in onError().
     */
    final Hashtable queryParams;
    final OffersCallback callback;
    final String user;
    final String publisher;
    final AdscendApiClient api;
    
    /**
     * The String arguments come in the order publisher, user, subId, offset; they fill different
     * URL parts, so swapping them builds another request without any error.
     */
    public OffersFetcher(AdscendApiClient api,String publisher, String user, String subId, String offset, Hashtable queryParams, Context context, Handler handler, OffersCallback callback) {
        this.api = api;
    	this.publisher = publisher;
    	this.user = user;
        this.subId = subId;
        this.offset = offset;
        this.queryParams = queryParams;
        this.context = context;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public final void run() {
       
        try {
            Uri.Builder uriBuilder = new Uri.Builder();
            // For publisher "p1", user "u9", subId "s" and offset "0", the URL is
            // /adwall/api/publisher/p1/profile/u9/offers.json?subid1=s&sort_order=desc&limit=30&offset=0&internal=1,
            // followed by the extra parameters.
            uriBuilder
                    .scheme("https")
                    .authority(AdscendApiClient.apiHost)
                    .appendPath("adwall")
                    .appendPath("api")
                    .appendPath("publisher")
                    .appendPath(publisher)
                    .appendPath("profile")
                    .appendPath(user)
                    .appendPath("offers.json")
					.appendQueryParameter("subid1", subId)
                    .appendQueryParameter("sort_order", "desc")
                    .appendQueryParameter("limit", "30")
                    .appendQueryParameter("offset", offset)
                    .appendQueryParameter("internal", "1");
			
            // Query Params
            Set<String> keys = queryParams.keySet();
            // Extras are appended after the fixed parameters, so a key such as "limit" adds a
            // second value rather than replacing the fixed one.
            for(String key: keys) {
            	uriBuilder.appendQueryParameter(key, (String)queryParams.get(key));
            }

            String url = uriBuilder.build().toString();
            
            URL obj = new URL(url);
            
			HttpsURLConnection con = (HttpsURLConnection) obj
					.openConnection();
            
            api.setUserAgent(context,con);
            
            final int responseCode = con.getResponseCode();

            // No body is read for 204; the callback gets an empty list and an unfiltered count of
            // 0.
            if (responseCode == 204) {
                handler.post(new Runnable() {

                    public void run() {
                        if (callback != null) {
                            callback.onOffers(responseCode, new ArrayList<Offer>(), 0);
                        }
                    }
                });

            } else if (responseCode == 200) {
                String responseMessage = StreamUtil.readStream(
                        con.getInputStream());

                JsonParser parser = new JsonParser();
            	Gson gson2 = new Gson();
            	
            	JsonElement mJsonElement2 = parser.parse(new StringReader(responseMessage));
                JsonObject mainObject = mJsonElement2.getAsJsonObject();
                JsonElement userJson = mainObject.get("offers");

         		JsonArray mJsonArray;
                if (userJson instanceof JsonArray) {
                	mJsonArray = (JsonArray) userJson;
                } else {
                    throw new IllegalStateException("This is not a JSON Array.");
                }
                // Taken before filtering: if 30 offers arrive and 4 are video-associated, offById
                // holds 26 while offers_size stays 30.
                final int offers_size = mJsonArray.size();
            	
    			final List<Offer> offById = new ArrayList<>();
    			
				for (JsonElement offerElement : mJsonArray) {
	    			Offer off = gson2.fromJson(offerElement, Offer.class);
					//if rewarded video then dont show it with other offers
					if (off.isVideoAssociatedOffer() != true){
		    			offById.add(off);
					}
    			}
				
                handler.post(new Runnable() {

                    public void run() {
                       if (callback != null) {
                            callback.onOffers(responseCode, offById, offers_size);
                        }
                    }
                });
            } else {
                
                // onError() carries no status, so the callback cannot tell an HTTP error from an
                // exception.
                handler.post(new Runnable() {

                    public void run() {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(new Runnable() {

                public void run() {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            });
        }
    
    }
    
}
