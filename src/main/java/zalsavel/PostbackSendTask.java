/*
 * Sends a POST to a URL and reports the result to an AdscendResponseListener through the given
 * Handler. It follows the same steps as AdscendClient.postToUrl but runs on the caller's thread
 * instead of starting a new one. The response body is read and discarded.
 */
package zalsavel;

import android.os.Handler;

import java.net.HttpURLConnection;
import java.net.URL;

public final class PostbackSendTask implements Runnable {
    final AdscendResponseListener callback;
    final AdscendClient client;
    final Handler handler;
    final String url;

    public PostbackSendTask(AdscendClient client2, String pUrl, Handler pHandler, AdscendResponseListener pListener) {
        client = client2;
        url = pUrl;
        handler = pHandler;
        callback = pListener;
    }

    public final void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            final int responseCode = conn.getResponseCode();
            String str = client.logTag;
            StreamUtil.readStream(conn.getInputStream());
            // A 200 or 201 is success, reported with a placeholder object; other statuses pass
            // their code to onFailure, while exceptions report 0, including the one getInputStream
            // throws for statuses of 400 and above.
            if (conn.getResponseCode() == 200 || conn.getResponseCode() == 201) {
                handler.post(new Runnable() {
                    public final void run() {
                        callback.onSuccess(responseCode, new Object());
                    }
                });
                return;
            }
            handler.post(new Runnable() {
                public final void run() {
                    callback.onFailure(responseCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(new Runnable() {
                public final void run() {
                    callback.onFailure(0);
                }
            });
        }
    }
}
