/*
 * Holds process-wide request settings in static fields and runs two HTTP calls, each on a new
 * thread of its own. Results go through a Handler bound to the main looper, so listener methods
 * run on the main thread. fetchBitmap downloads and decodes an image. postToUrl sends a POST and
 * reports only the status code.
 */
package zalsavel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;

public final class AdscendClient extends UserAgentBuilder {
    /**
     * OfferFetchTask reads these as path segments and query values of the offer URL, so they must
     * be set before that task runs.
     */
    public static String appId;
    public static String prodChannel;
    public static String publisherId;
    public static String subid;
    static String apiHost = "api.adscendmedia.com";
    private static AdscendClient instance;
    String logTag = "AdscendMedia_" + getClass().getSimpleName();

    /**
     * Creates the single instance lazily on the first call, with no locking.
     */
    public static AdscendClient getInstance() {
        if (instance == null) {
            instance = new AdscendClient();
        }
        return instance;
    }

    public final void fetchBitmap(String pUrl, final BitmapListener listener) {
        final String url = pUrl;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public final void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Only a 200 status leads to a callback; any other status, or an exception,
                    // ends the thread without notifying the listener.
                    if (conn.getResponseCode() == 200) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream(), null, new BitmapFactory.Options());
                        handler.post(new Runnable() {
                            public final void run() {
                                listener.onBitmapLoaded(bitmap);
                            }
                        });
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public final void postToUrl(String pUrl, final AdscendResponseListener callback) {
        final String url = pUrl;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public final void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    final int responseCode = conn.getResponseCode();
                    String str = AdscendClient.this.logTag;
                    // The body is read and discarded. HttpURLConnection throws from getInputStream
                    // for statuses of 400 and above, so those responses reach the catch block and
                    // report 0 instead of their own code.
                    StreamUtil.readStream(conn.getInputStream());
                    // A 200 or 201 counts as success; the second argument passed to onSuccess is a
                    // placeholder object, not response data.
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
        }).start();
    }
}
