/*
 * Runnable that GETs a profile's details JSON and copies three settings into an ADProfileResponse:
 * the currency name, whether the currency is shown, and whether profile surveys are on. It walks
 * profile → settings → currency and settings → profile_surveys, so a missing object anywhere on
 * that path throws and is reported as onFailure(0). A non-200 status reports onFailure(status) and
 * 200 reports onSuccess(status, response), all posted on handler. No Context is held, so no
 * User-Agent is set.
 */
package zalsavel;

import android.net.Uri;
import android.os.Handler;

import com.adscendmedia.sdk.rest.response.ADProfileResponse;

import java.io.StringReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class ProfileDetailsFetcher implements Runnable {
    final Handler handler;
    final String publisher;
    final String profile;
    final AdscendResponseListener listener;
    final AdscendApiClient api;
    
    /**
     * Only publisher and profile shape the request; handler and listener decide where the result
     * goes.
     */
    public ProfileDetailsFetcher(AdscendApiClient api, String publisher, String profile, Handler handler, AdscendResponseListener listener) {
        this.api = api;
    	this.publisher = publisher;
        this.profile = profile;
        this.handler = handler;
        this.listener = listener;
    }
    
    @Override
    public final void run() {
       
        try {
            Uri.Builder uriBuilder = new Uri.Builder();
            // For publisher "p1" and profile "pr", the path is
            // /adwall/api/publisher/p1/profile/pr/details.json.
            uriBuilder
                    .scheme("https")
                    .authority(AdscendApiClient.apiHost)
                    .appendPath("adwall")
                    .appendPath("api")
                    .appendPath("publisher")
                    .appendPath(publisher)
                    .appendPath("profile")
                    .appendPath(profile)
                    .appendPath("details.json");

            String url = uriBuilder.build().toString();
            
            URL obj = new URL(url);
            
			HttpsURLConnection con = (HttpsURLConnection) obj
					.openConnection();
			
            final int responseCode = con.getResponseCode();
            

            // Only 200 is parsed; 204 and every other status go to onFailure with that status.
            if (responseCode == 200) {

                final String responseMessage = StreamUtil
                        .readStream(con.getInputStream());
                
            	JsonParser parser = new JsonParser();
                JsonElement mJsonElement2 = parser.parse(new StringReader(responseMessage));
                JsonObject mainObject = mJsonElement2.getAsJsonObject();
                
                // ------------------- Creating Response class object with required variables ---------------------------
                
                final ADProfileResponse response = new ADProfileResponse();
                
                // Expects a shape such as
                // {"profile":{"settings":{"currency":{"name":"Coins","visible":true},"profile_surveys":1}}};
                // a missing "profile" or "settings" makes the next getAsJsonObject() call throw
                // NullPointerException.
                JsonElement profObj = mainObject.get("profile");
                JsonElement setting = profObj.getAsJsonObject().get("settings");
                JsonElement currency = setting.getAsJsonObject().get("currency");
                
                // A JSON null name throws UnsupportedOperationException from getAsString(), which
                // also ends in onFailure(0).
                response.currencyName = currency.getAsJsonObject().get("name").getAsString();
                
                // getAsBoolean() also accepts the string "true"; any other string gives false.
                response.showCurrency = currency.getAsJsonObject().get("visible").getAsBoolean();
                
                JsonElement profileSurveys = setting.getAsJsonObject().get("profile_surveys");
                // The order matters: getAsInt() is called only when profileSurveys is not a JsonNull. A
                // missing entry is null, fails the instanceof check and then throws, ending in
                // onFailure(0).
                if(profileSurveys instanceof JsonNull || (profileSurveys.getAsInt() == 0)){
                    // For example, 0 gives false while 1 or 5 give true; the string "1" also
                    // parses through getAsInt(), but a non-numeric string throws
                    // NumberFormatException and becomes onFailure(0).
                    response.isProfileSurveys = false;
                }else
                	response.isProfileSurveys = true;
                
                // response is complete before this post, so the listener sees all three fields
                // set.
                handler.post(new Runnable() {

                    public void run() {
                    	if (listener != null) {
                            listener.onSuccess(responseCode, response);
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
            // Covers network errors and every parse step above; the status reported is 0.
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
