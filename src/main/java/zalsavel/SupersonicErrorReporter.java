/*
 * For each URL passed to execute, opens a connection with 5-second connect and read timeouts. It
 * asks only for the response code, which sends the request; the body is never read.
 */
package zalsavel;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends error reports of the Supersonic ads SDK: a GET of each given report URL, off the main
 * thread. Failures are ignored.
 */
public final class SupersonicErrorReporter extends AsyncTask<String, Void, Void> {

    @Override
    protected final Void doInBackground(String... urls) {
        for (String url : urls) {
            HttpURLConnection connection = null;
            try {
                // Any exception ends the attempt for that URL only and the loop moves on, whether
                // it is a malformed URL, a non-HTTP URL failing the cast, or a timeout.
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.getResponseCode();
            } catch (Exception e) {
                // the report is dropped
            } finally {
                if (connection != null) {
                    // Disconnecting in finally releases the connection whether or not the request
                    // succeeded.
                    connection.disconnect();
                }
            }
        }
        return null;
    }
}
