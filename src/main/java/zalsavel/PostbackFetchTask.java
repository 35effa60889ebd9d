/*
 * Asks a URL for a postback address and reports it to an AdscendResponseListener through the given
 * Handler. The body of a 200 or 201 response is parsed as a JSON object, and its postback_url
 * string goes to onSuccess with the status code. Other statuses report onFailure with that code,
 * and any exception reports onFailure(0).
 */
package zalsavel;

import android.os.Handler;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

public final class PostbackFetchTask implements Runnable {
    final AdscendClient client;
    final Handler handler;
    final String url;
    final AdscendResponseListener listener;

    public PostbackFetchTask(AdscendClient client2, String pUrl, Handler pHandler, AdscendResponseListener pListener) {
        client = client2;
        url = pUrl;
        handler = pHandler;
        listener = pListener;
    }

    public final void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            final int responseCode = conn.getResponseCode();
            String str = client.logTag;
            // The body is read before the status check; getInputStream throws for statuses of 400
            // and above, so those end as onFailure(0).
            final String response = StreamUtil.readStream(conn.getInputStream());
            if (conn.getResponseCode() == 200 || conn.getResponseCode() == 201) {
                JsonParser parser = new JsonParser();
                new Gson();
                // A missing postback_url key makes get return null, and the call on it throws,
                // which also ends as onFailure(0).
                final String postbackUrl = parser.parse(new StringReader(response)).getAsJsonObject().get("postback_url").getAsString();
                handler.post(new Runnable() {
                    public final void run() {
                        listener.onSuccess(responseCode, postbackUrl);
                    }
                });
                return;
            }
            handler.post(new Runnable() {
                public final void run() {
                    listener.onFailure(responseCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(new Runnable() {
                public final void run() {
                    listener.onFailure(0);
                }
            });
        }
    }
}
