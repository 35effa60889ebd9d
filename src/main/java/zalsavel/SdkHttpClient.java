/*
 * Minimal HttpURLConnection client for GET and POST. Each static helper builds a client and calls
 * execute, which either runs doRequest at once on the calling thread or hands it to an
 * AsyncRequestTask on the thread pool. doRequest puts the params into the query string or the form
 * body, sends them with fixed timeouts and gzip accepted, and fills an SdkHttpResponse with the
 * status, headers, body and content type. The listener gets onComplete with the response, or
 * onIncomplete when there is none. For synchronous calls this happens on the calling thread, for
 * async calls on the main thread.
 */
package zalsavel;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * The static helpers make a new client per call, so responseListener and request belong to that
 * single call.
 */
public final class SdkHttpClient implements HttpCall {
    /**
     * Set only for async calls, from execute until onPostExecute clears it.
     */
    private AsyncRequestTask asyncTask;
    /**
     * Set by execute before any work starts. When it is null, results go to no one.
     */
    private ResponseListener responseListener;
    /**
     * The request that doRequest last took from its arguments; it stays null until then.
     */
    private HttpRequest request;
    /**
     * applyHostnameVerifier installs the delegating verifier only while this is true. It starts
     * false.
     */
    private static boolean overrideHostnameVerifier = false;

    // Delegates to the platform's default hostname check.
    private static final HostnameVerifier defaultHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(final String hostname, final SSLSession session) {
            // The default is looked up at each verify, so a default changed later still applies.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };


    /**
     * Runs doRequest off the main thread and delivers the listener callback in onPostExecute.
     */
    private static final class AsyncRequestTask extends AsyncTask<HttpRequest, Void, SdkHttpResponse> {

        /**
         * Cleared in onPostExecute, so the finished task no longer holds the client.
         */
        private SdkHttpClient client;

        AsyncRequestTask(final SdkHttpClient client) {
            super();
            this.client = client;
        }

        @Override
        protected final SdkHttpResponse doInBackground(final HttpRequest... requests) {
            // Runs on a worker thread. The array holds the one request that execute passed.
            return runRequest(requests);
        }

        @Override
        protected final void onPostExecute(final SdkHttpResponse response) {
            // Null covers both a rejected method and any exception caught in runRequest.
            if (response == null) {
                SdkLogger.log("VPHttpClient", "requestAsync | onPostExecute response == null ");
                if (client.responseListener != null) {
                    SdkLogger.log("VPHttpClient", "requestAsync | onPostExecute responseListener.onIncomplete");
                    // onPostExecute runs on the main thread, so both callbacks of an async call
                    // arrive there.
                    client.responseListener.onIncomplete(client);
                }
            } else {
                SdkLogger.log("VPHttpClient", "requestAsync | onPostExecute response != null ");
                if (client.responseListener != null) {
                    SdkLogger.log("VPHttpClient", "requestAsync | onPostExecute responseListener.onComplete");
                    client.responseListener.onComplete(client, response);
                }
            }
            // Drops the links between client and task once the callback has run. An AsyncTask
            // can't be executed twice anyway.
            client.asyncTask = null;
            client = null;
            super.onPostExecute(response);
        }

        /**
         * Exceptions, including the RuntimeException that wraps an IOException, are reported and
         * turned into null so onIncomplete fires.
         */
        private SdkHttpResponse runRequest(final HttpRequest[] requests) {
            try {
                return client.doRequest(requests);
            } catch (final Exception e) {
                // The reporter posts through the synchronous path inside its own try. A failing
                // report therefore does not come back here to be reported again.
                SdkErrorReporter.reportException(e);
                return null;
            }
        }
    }

    /**
     * Takes headers before params, unlike the other helpers and execute. The async flag picks the
     * thread as it does in execute.
     */
    public static Result sendGet(final String url, final Map<String, String> headers, final Map<String, String> params, final ResponseListener responseListener, final boolean async) {
        final SdkHttpClient httpClient = new SdkHttpClient();
        return httpClient.execute("GET", url, params, headers, responseListener, async);
    }

    /**
     * Synchronous: network I/O and the listener callback both run on the calling thread before
     * this returns.
     */
    public static Result send(final String method, final String url, final Map<String, String> params, final Map<String, String> headers, final ResponseListener responseListener) {
        // On Android's main thread the platform throws NetworkOnMainThreadException when
        // connecting. It is not an IOException, so it reaches the caller unwrapped.
        final SdkHttpClient httpClient = new SdkHttpClient();
        return httpClient.execute(method, url, params, headers, responseListener, false);
    }

    public static Result sendRequest(final String method, final String url, final Map<String, String> params, final Map<String, String> headers, final ResponseListener responseListener, final boolean async) {
        final SdkHttpClient httpClient = new SdkHttpClient();
        return httpClient.execute(method, url, params, headers, responseListener, async);
    }

    /**
     * The raw map types are passed on unchecked, and the StatusResponseHandler receives the
     * ResponseListener callbacks.
     */
    public static Result get(final String url, final HashMap params, final Map headers, final StatusResponseHandler responseListener) {
        final SdkHttpClient httpClient = new SdkHttpClient();
        return httpClient.execute("GET", url, params, headers, responseListener, false);
    }

    /**
     * Always synchronous; SdkErrorReporter sends its reports through here.
     */
    public static Result post(final String url, final HashMap params, final Map headers, final ResponseListener responseListener) {
        final SdkHttpClient httpClient = new SdkHttpClient();
        return httpClient.execute("POST", url, params, headers, responseListener, false);
    }

    /**
     * Result.response is set only on the synchronous path. There, an exception from doRequest
     * reaches the caller and no listener callback runs.
     */
    private Result execute(final String method, final String url, final Map<String, String> params, final Map<String, String> headers, final ResponseListener responseListener, final boolean runAsync) {
        final HttpRequest request = new HttpRequest(method, url, params, headers);
        this.responseListener = responseListener;
        final Result result = new Result();
        // The client goes into the result even for async calls, whose response stays null.
        result.request = this;
        if (runAsync) {
            // The task keeps this client until onPostExecute, so the client and its listener live
            // at least that long.
            asyncTask = new AsyncRequestTask(this);
            SdkLogger.log("VPHttpClient", "requestAsync : " + request.toString());
            // From API 11, execute() runs tasks one at a time, so the thread-pool executor lets
            // requests run in parallel.
            if (Build.VERSION.SDK_INT >= 11) {
                asyncTask.executeOnExecutor(AsyncRequestTask.THREAD_POOL_EXECUTOR, request);
            } else {
                asyncTask.execute(request);
            }
        } else {
            // Null here means the method or the request array was rejected. Network failures throw
            // instead.
            result.response = doRequest(request);
            if (responseListener != null) {
                if (result.response == null) {
                    responseListener.onIncomplete(this);
                } else {
                    responseListener.onComplete(this, result.response);
                }
            }
        }
        return result;
    }

    private SdkHttpResponse doRequest(final HttpRequest... requests) {
        // Only the first request is used. An empty array gives null.
        if (requests.length <= 0) {
            return null;
        }

        this.request = requests[0];
        // Any method other than exactly "GET" or "POST" gives null without opening a connection.
        if (request.method == null || (!"GET".equals(request.method) && !"POST".equals(request.method))) {
            return null;
        }
        SdkHttpResponse response = new SdkHttpResponse();

        try {
            // Encoded once. The result is the query string for GET or the request body for POST.
            final String parameters = HttpRequest.encodeParams(request.params);
            String url = request.url;

            // With encoded parameters a=1, a URL ending in /p becomes /p?a=1, one ending in /p?x=2
            // becomes /p?x=2&a=1, and one ending in ? just gets a=1 added. Empty parameters leave
            // the URL unchanged.
            if ("GET".equals(request.method) && parameters.length() > 0) {
                if (url.endsWith("?")) {
                    url += parameters;
                } else if (url.contains("?")) {
                    url += "&" + parameters;
                } else {
                    url += "?" + parameters;
                }
            }
            SdkLogger.log("VPHttpClient", request.method + " " + url);
            // A malformed URL raises MalformedURLException, an IOException, so it also leaves as a
            // RuntimeException.
            URL httpUrl = new URL(url);
            // openConnection does not connect. The connection is made by getOutputStream for POST,
            // or by getResponseCode.
            HttpURLConnection http = (HttpURLConnection) httpUrl.openConnection();
            // Milliseconds: 5 s to connect and 5 s for each read.
            http.setReadTimeout(5000);
            http.setConnectTimeout(5000);
            http.setRequestMethod(request.method);
            http.setDoInput(true);
            // HttpURLConnection follows redirects only within the same protocol, so an HTTP to
            // HTTPS redirect comes back as a 3xx status instead of being followed.
            http.setInstanceFollowRedirects(true);
            // Caller headers are applied after this, so a User-Agent they supply replaces this
            // one.
            if (Reachability.cachedValue != null) {
                // Reachability.cachedValue, when set, becomes the User-Agent of every request.
                http.setRequestProperty("User-Agent", Reachability.cachedValue);
                SdkLogger.log("VPHttpClient", "set User-Agent : " + http.getRequestProperty("User-Agent"));
            }
            if (request.headers != null) {
                for (final String name : request.headers.keySet()) {
                    http.setRequestProperty(name, request.headers.get(name));
                }
            }
            // Set after the caller headers, so it overrides theirs. Because it is set explicitly,
            // the body may arrive compressed and is unwrapped below.
            http.setRequestProperty("Accept-Encoding", "gzip");
            if ("POST".equals(request.method)) {
                // setDoOutput must be true before getOutputStream is called.
                http.setDoOutput(true);
                // Set after the caller headers, so it replaces any Content-Type they gave.
                http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            // The body must be written before getResponseCode, which completes the request.
            if ("POST".equals(request.method)) {
                final OutputStream ostream = http.getOutputStream();
                ostream.write(parameters.getBytes("UTF-8"));
                ostream.flush();
                ostream.close();
            }
            // Connects if needed and waits for the response, within the timeouts set above.
            response.statusCode = http.getResponseCode();
            response.statusMessage = http.getResponseMessage();
            // HttpURLConnection puts the status line under the null key of this map.
            response.headers = http.getHeaderFields();
            // This is an exact, case-sensitive match, so any other spelling or a list of encodings
            // is read as uncompressed.
            final boolean gzip = TextUtils.equals(http.getContentEncoding(), "gzip");
            SdkLogger.log("VPHttpClient", "response " + response.statusCode + " gzip : " + gzip);
            InputStream inputStream = null;
            // getInputStream throws for error statuses, so non-2xx bodies come from
            // getErrorStream. That may be null, which leaves body null.
            if (response.statusCode >= 200 && response.statusCode < 300) {
                inputStream = http.getInputStream();
            } else {
                inputStream = http.getErrorStream();
            }

            if (gzip && inputStream != null) {
                try {
                    // GZIPInputStream's constructor reads the gzip header at once, which is why it
                    // can throw here.
                    inputStream = new GZIPInputStream(inputStream);
                } catch (final IOException e) {
                    // Keep the raw stream if the gzip header cannot be read.
                }
            }

            response.readBody(inputStream);
            // -1 when the header is absent. For gzip it is the compressed size, not body.length.
            response.contentLength = http.getContentLength();
            if (http.getContentType() == null) {
                // The header is null on this branch, so contentType becomes null and charset is
                // left as it was.
                response.contentType = http.getContentType();
            } else {
                // "text/html; charset=UTF-8" gives contentType "text/html" and charset "utf-8",
                // lower-cased. With no parameters the whole header is the type and charset stays
                // null.
                final String[] params = http.getContentType().split("; *");
                if (params.length > 1) {
                    response.contentType = params[0];
                    for (final String param : params) {
                        final String paramLC = param.toLowerCase();
                        // Each part, the media type included, is lower-cased and split on charset,
                        // optional spaces and =. So charset=UTF-8 splits into an empty string and
                        // utf-8, and the first such part wins.
                        final String[] paramParts = paramLC.split("charset *=");
                        if (paramParts.length == 2) {
                            response.charset = paramParts[1].trim();
                            break;
                        }
                    }
                } else {
                    response.contentType = http.getContentType();
                }
            }
            SdkLogger.log("VPHttpClient", response.statusCode + " " + response.statusMessage);
            return response;
        } catch (final IOException e1) {
            // IOExceptions, timeouts included, leave as RuntimeException. Only the async path
            // turns them into onIncomplete.
            throw new RuntimeException(e1);
        }
    }

    /**
     * Does nothing for plain HTTP connections or while overrideHostnameVerifier is false.
     */
    public static void applyHostnameVerifier(final HttpURLConnection connection) {
        if (connection instanceof HttpsURLConnection) {
            final HttpsURLConnection https = (HttpsURLConnection) connection;
            // This has to run before the connection connects, because the verifier is consulted
            // only during the TLS handshake.
            if (overrideHostnameVerifier) {
                https.setHostnameVerifier(defaultHostnameVerifier);
            }
        }
    }
}
