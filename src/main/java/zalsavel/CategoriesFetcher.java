/*
 * Runnable that GETs the ad wall category list, filtered by a visibility query parameter, and maps
 * the top-level JSON array to Category objects. Unlike the other fetchers, it takes no Context and
 * sets no User-Agent. Results reach the listener through handler: 200 reports the list, any other
 * status calls onFailure(status), and any exception, including a body that is not an array, calls
 * onFailure(0).
 */
package zalsavel;

import android.net.Uri;
import android.os.Handler;

import com.adscendmedia.sdk.rest.model.Category;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public final class CategoriesFetcher implements Runnable {
    final Handler handler;
    final String visibility;
    final AdscendResponseListener listener;
    final AdscendApiClient api;
    
    /**
     * The listener and handler decide where callbacks go; visibility is the only value that varies
     * the request.
     */
    public CategoriesFetcher(AdscendApiClient api,String visibility,  Handler handler, AdscendResponseListener listener) {
        this.api = api;
        this.visibility = visibility;
        this.handler = handler;
        this.listener = listener;
    }
    
    @Override
    public final void run() {
       
        try {
            Uri.Builder uriBuilder = new Uri.Builder();
            // With visibility "all", this builds /adwall/categories.json?visibility=all, with the
            // value percent-encoded by appendQueryParameter.
            uriBuilder
                    .scheme("https")
                    .authority(AdscendApiClient.apiHost)
                    .appendPath("adwall")
                    .appendPath("categories.json")
                    .appendQueryParameter("visibility", visibility);

            String url = uriBuilder.build().toString();
            
            URL obj = new URL(url);
            
			HttpsURLConnection con = (HttpsURLConnection) obj
					.openConnection();
            
            final int responseCode = con.getResponseCode();

            // Only 200 counts as success; unlike the transaction fetchers, a 204 here goes to
            // onFailure(204).
            if (responseCode == 200) {
                String responseMessage = StreamUtil.readStream(
                        con.getInputStream());
                
                JsonArray mJsonArray;
                JsonParser parser = new JsonParser();
                
                JsonElement mJsonElement = parser.parse(new StringReader(responseMessage));
                
                // Here the root of the response must itself be an array, not an object that holds
                // one; otherwise the exception below becomes onFailure(0).
                if (mJsonElement instanceof JsonArray) {
                    mJsonArray = (JsonArray) mJsonElement;
                } else {
                    throw new IllegalStateException("This is not a JSON Array.");
                }
             	
            	Gson gson3 = new Gson();
            	final List<Category> catList = new ArrayList<>();
            	
    			// Each element becomes a Category through Gson; the list keeps the order of the
    			// response array.
    			for (JsonElement categoryElement : mJsonArray) {
    				Object parsed = gson3.fromJson(categoryElement, Category.class);
    	            catList.add((Category) parsed);
    	       }
                handler.post(new Runnable() {

                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(responseCode, catList);
                        }
                    }
                });
            } else {
                
                handler.post(new Runnable() {

                    public void run() {
                        if (listener != null) {
                            listener.onFailure(responseCode);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception from the URL, the connection or parsing ends here and is reported as
            // status 0.
            e.printStackTrace();
            handler.post(new Runnable() {

                public void run() {
                    if (listener != null) {
                        listener.onFailure(0);
                    }
                }
            });
        }
    
    }
    
}
