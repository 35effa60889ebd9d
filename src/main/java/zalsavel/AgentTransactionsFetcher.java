/*
 * Runnable that GETs the transactions of one user under a publisher and profile, parses them into
 * Transaction objects and reports through the supplied Handler. run() blocks on the network, so it
 * belongs on a background thread, while every callback is posted to handler and runs on that
 * handler's looper. Unlike TransactionsFetcher, it sets a User-Agent through the client's
 * setUserAgent, which is why it holds a Context. Status 204 gives an empty list, 200 the parsed
 * list, other statuses onFailure(status), and any exception onFailure(0).
 */
package zalsavel;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.adscendmedia.sdk.rest.model.Transaction;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class AgentTransactionsFetcher implements Runnable {
    
	/**
	 * Used here only to let the client build the User-Agent header.
	 */
	final Context context;
	final String publisher;
    final String profile;
    final String user;
    /**
     * Decides which thread runs the listener callbacks; the fetcher creates no thread or handler
     * of its own.
     */
    final Handler handler;
    final AdscendResponseListener listener;
    final AdscendApiClient api;
    
    /**
     * The three String arguments come in the order publisher, profile, user; swapping them builds
     * a different path without any error.
     */
    public AgentTransactionsFetcher(AdscendApiClient api, String publisher, String profile, String user, Context context, Handler handler, AdscendResponseListener listener) {
        this.api = api;
    	this.publisher = publisher;
        this.profile = profile;
        this.user = user;
        this.context = context;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public final void run() {
       
        try {
            Uri.Builder uriBuilder = new Uri.Builder();
            // For publisher "p1", profile "pr" and user "u9", the path is
            // /adwall/api/publisher/p1/profile/pr/user/u9/transactions.json.
            uriBuilder
                    .scheme("https")
                    .authority(AdscendApiClient.apiHost)
                    .appendPath("adwall")
                    .appendPath("api")
                    .appendPath("publisher")
                    .appendPath(publisher)
                    .appendPath("profile")
                    .appendPath(profile)
                    .appendPath("user")
                    .appendPath(user)
                    .appendPath("transactions.json");

            String url = uriBuilder.build().toString();
            
            URL obj = new URL(url);
            
			HttpsURLConnection con = (HttpsURLConnection) obj
					.openConnection();
			
			// Must come before getResponseCode(), which sends the request.
			api.setUserAgent(context,con);
			
            final int responseCode = con.getResponseCode();

            // 204 is checked first and never reads a body; it still reaches onSuccess, with an
            // empty list.
            if (responseCode == 204) {
                handler.post(new Runnable() {

                    public void run() {
                        if (listener != null) {
                        	
                            listener.onSuccess(responseCode, new ArrayList<Transaction>());
                        }
                    }
                });

            } else if (responseCode == 200) {
                String responseMessage = StreamUtil.readStream(
                        con.getInputStream());

               
                JsonParser parser = new JsonParser();
                JsonElement mJsonElement2 = parser.parse(new StringReader(responseMessage));
                JsonObject mainObject = mJsonElement2.getAsJsonObject();
                
                // A missing "transactions" member gives null, which fails the instanceof test like
                // any non-array; both cases throw and become onFailure(0).
                JsonElement userJson = mainObject.get("transactions");
                JsonArray mJsonArray;

                if (userJson instanceof JsonArray) {
                    mJsonArray = (JsonArray) userJson;
                } else {
                    throw new IllegalStateException("This is not a JSON Array.");
                }
            	
            	Gson gson2 = new Gson();
            	final List<Transaction> transactionsList = new ArrayList<>();
          
    			// Gson maps each element onto Transaction by field name; the list keeps the order
    			// of the response array.
    			for (JsonElement transactionElement : mJsonArray) {
    				Object parsed = gson2.fromJson(transactionElement, Transaction.class);
    				transactionsList.add((Transaction) parsed);
                }

                // transactionsList is fully built before this post, so the listener gets the
                // complete list.
                handler.post(new Runnable() {

                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(responseCode, transactionsList);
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
