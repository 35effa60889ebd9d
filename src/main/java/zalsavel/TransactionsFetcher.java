/*
 * Runnable that GETs one user's transactions under a publisher and profile and reports them as
 * Transaction objects through the listener, on handler's thread. It uses the same path and parsing
 * as AgentTransactionsFetcher, but takes no Context and sends no User-Agent header. 204 gives an
 * empty list without reading a body, and 200 parses the "transactions" member, which must be an
 * array. Any other status calls onFailure(status), and any exception calls onFailure(0).
 */
package zalsavel;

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

public final class TransactionsFetcher implements Runnable {
    final Handler handler;
    final String publisher;
    final String profile;
    final String user;
    final AdscendResponseListener listener;
    final AdscendApiClient api;


    /**
     * The three String arguments come in the order publisher, profile, user; swapping them builds
     * a different path without any error.
     */
    public TransactionsFetcher(AdscendApiClient api, String publisher, String profile, String user, Handler handler, AdscendResponseListener listener) {
        this.api = api;
        this.publisher = publisher;
        this.profile = profile;
        this.user = user;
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

            // Sends the request and blocks until the status arrives, so run() must not be called
            // on the main thread.
            final int responseCode = con.getResponseCode();

            // 204 is checked before 200 and reads no body; it reaches onSuccess with an empty
            // list.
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
                // any non-array; both cases throw and end as onFailure(0).
                JsonElement userJson = mainObject.get("transactions");
                JsonArray mJsonArray;

                if (userJson instanceof JsonArray) {
                    mJsonArray = (JsonArray) userJson;
                } else {
                    throw new IllegalStateException("This is not a JSON Array.");
                }

            	Gson gson2 = new Gson();
            	final List<Transaction> transactionsList = new ArrayList<>();
          
    			// Gson fills Transaction fields by name; each element becomes one list entry, in
    			// response order.
    			for (JsonElement transactionElement : mJsonArray) {
    				Object parsed = gson2.fromJson(transactionElement, Transaction.class);
    				transactionsList.add((Transaction) parsed);
                }

                // The list is complete before it is posted, so the listener never sees a partial
                // result.
                handler.post(new Runnable() {

                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(responseCode, transactionsList);
                        }
                    }
                });

            } else {
                

                // Any status other than 200 or 204 is passed through unchanged, so the listener
                // can react to the actual code.
                handler.post(new Runnable() {

                    public void run() {
                        if (listener != null) {
                            listener.onFailure(responseCode);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Covers URL, connection and parsing errors alike, reported with status 0.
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
