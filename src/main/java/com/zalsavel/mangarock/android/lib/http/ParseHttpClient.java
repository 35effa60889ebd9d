/*
 * Builds the OkHttp client used for Parse traffic and logs each request that passes through it.
 * getClient pairs a connection pool and 10-second timeouts with the socket factory from
 * getSSLFactory, which trusts only four certificates bundled as raw resources.
 * interceptWithLogging takes an interceptor chain, tags each call with an id drawn from a
 * caller-owned counter, and writes request, response or error lines under that id through one
 * logger tagged PARSE. Request bodies are printed only when their content type mentions json or
 * text, and response bodies are never read.
 */
package com.zalsavel.mangarock.android.lib.http;

import android.content.Context;
import android.content.res.Resources;

import com.parse.http.ParseHttpResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import com.zalsavel.mangarock.android.app.App;
import zalsavel.AppPreferences;
import zalsavel.ApiEndpoints;
import zalsavel.TagLogger;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;
import zalsavel.R;

public class ParseHttpClient {
    private static final int HTTP_CACHE_SIZE = 100 * 1024 * 1024;
    private static final String GZIP_ENCODING = "gzip";

    // logging fields
    private static final TagLogger LOG = TagLogger.builder().tag("PARSE").build();
    /**
     * Labels and values for the log lines, printed as "label: value" pairs separated by newlines,
     * e.g. "Type: Request"; TYPE_ERROR and KEY_ERROR share the text "Error", but one is the Type
     * value and the other labels the message.
     */
    private static final String KEY_REQUEST_ID = "Request-Id";
    private static final String KEY_URL = "Url";
    private static final String KEY_METHOD = "Method";
    private static final String KEY_HEADERS = "Headers";
    private static final String KEY_BODY = "Body";
    private static final String KEY_TYPE = "Type";
    private static final String TYPE_REQUEST = "Request";
    private static final String TYPE_RESPONSE = "Response";
    private static final String TYPE_ERROR = "Error";
    private static final String KEY_ERROR = "Error";
    private static final String KEY_STATUS_CODE = "Status-Code";
    private static final String KEY_REASON_PHRASE = "Reason-Phrase";
    private static final String KEY_CONTENT_TYPE = "Content-Type";
    private static final String KEY_CONTENT_LENGTH = "Content-Length";
    private static final String IGNORED_BODY_INFO = "Ignored";

    /**
     * Returns a factory whose trust rests only on the four bundled certificates, not on the
     * device's system store, or null if any step throws, after printing the stack trace. App's
     * component must be ready, since the resources come from its context.
     */
    private static SSLSocketFactory getSSLFactory() {
        LOG.info("getSSLFactory");
        CertificateFactory cf;
        try {
            cf = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            e.printStackTrace();
            return null;
        }
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with a null stream creates an empty store; without it, setCertificateEntry
            // throws KeyStoreException because the store is uninitialized.
            keyStore.load(null, null);
            Context appContext = App.getInstance().component.getContext();

            Resources resources = appContext.getResources();
            // the server certificate
            Certificate server_comodorsadomainvalidationsecureserverca = cf.generateCertificate(resources.openRawResource(R.raw.cert_api_server));
            keyStore.setCertificateEntry("api_mangarockhd_com", server_comodorsadomainvalidationsecureserverca);
            // the intermediate
            Certificate sub_class2_comodorsadomainvalidationsecureserverca = cf.generateCertificate(resources.openRawResource(R.raw.cert_server_ca));
            keyStore.setCertificateEntry("comodorsadomainvalidationsecureserverca", sub_class2_comodorsadomainvalidationsecureserverca);
            // the root
            Certificate root_addtrustexternalcaroot = cf.generateCertificate(resources.openRawResource(R.raw.cert_root_ca));
            keyStore.setCertificateEntry("addtrustexternalcaroot", root_addtrustexternalcaroot);
            // the intermediate
            Certificate sub_comodorsacertificationauthority = cf.generateCertificate(resources.openRawResource(R.raw.cert_intermediate_ca));
            keyStore.setCertificateEntry("comodorsaaddtrustca", sub_comodorsacertificationauthority);

        } catch (KeyStoreException e) {
            e.printStackTrace();
            return null;
        } catch (CertificateException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf;
        try {
            tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // The trust manager is built from this in-memory store alone, so a server chain must
            // lead to one of these entries for the handshake to pass.
            tmf.init(keyStore);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return null;
        }
        SSLContext context;
        try {
            context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (KeyManagementException e) {
            e.printStackTrace();
            return null;
        }
        return context.getSocketFactory();
    }

    /**
     * Keeps up to 10 idle connections alive for AppPreferences.getHttpTimeout() milliseconds, and
     * allows 10 seconds each for connect and read. If the SSL factory could not be built, the
     * builder's default factory is kept and the client is still returned.
     */
    public static OkHttpClient getClient() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(10, AppPreferences.getHttpTimeout(), TimeUnit.MILLISECONDS))
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS);
        // Certificates are reloaded and a new connection pool is created on every getClient call,
        // so sharing one pool means keeping the returned client.
        SSLSocketFactory factory = getSSLFactory();
        if (factory != null) {
            clientBuilder.sslSocketFactory(factory);
        }
        ApiEndpoints.isStaging();
        ApiEndpoints.isSandbox();
        return clientBuilder.build();
    }

    /**
     * getAndIncrement gives each call a distinct id even when requests run concurrently on one
     * counter, e.g. 0, 1, 2, which ties a request line to its later response or error line. An
     * IOException from proceed is logged and rethrown unchanged, so the chain above sees the same
     * failure.
     */
    static Response interceptWithLogging(AtomicInteger parseRequestCounter, Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String requestId = String.valueOf(parseRequestCounter.getAndIncrement());
        logParseRequestInfo(requestId, request);
        Response response;
        try {
            // Proceed with the request.
            response = chain.proceed(request);
            logParseResponseInfo(requestId, response);
        } catch (IOException e) {
            logParseError(requestId, e);
            throw e;
        }
        return response;
    }

    /**
     * True only for a non-null type containing "json" or "text", e.g. "application/json;
     * charset=UTF-8"; this guard keeps formatBytes from reaching its exception branch.
     */
    private static boolean isContentTypePrintable(String contentType) {
        return contentType != null && (contentType.contains("json") || contentType.contains("text"));
    }

    private static boolean isGzipEncoding(ParseHttpResponse response) {
        return GZIP_ENCODING.equals(response.getHeader("Content-Encoding"));
    }

    /**
     * JSON objects are re-serialized with four-space indentation; anything JSONObject rejects,
     * such as a top-level array, is printed as trimmed text. Bytes are decoded with the platform
     * default charset.
     */
    private static String formatBytes(byte[] bytes, String contentType) {
        if (contentType.contains("json")) {
            // make json more readable
            try {
                JSONObject json = new JSONObject(new String(bytes));
                return json.toString(4);
            } catch (JSONException e1) {
                // not a standard json
                return new String(bytes).trim();
            }
        } else if (contentType.contains("text")) {
            return new String(bytes).trim();
        } else {
            throw new IllegalStateException("We can not print this " + contentType);
        }
    }

    /**
     * Bodyless requests log only type, id, URL and method. Otherwise headers are copied into a map
     * by name, where request.header gives the last value of a repeated name, and the body's own
     * length and media type overwrite any same-named entry.
     */
    private static void logParseRequestInfo(String requestId, Request request) throws IOException {
        // create info strings
        if (request.body() == null) {
            LOG.info("%s: %s\n%s: %s\n%s: %s\n%s: %s", KEY_TYPE, TYPE_REQUEST, KEY_REQUEST_ID, requestId, KEY_URL, request.url(), KEY_METHOD, request.method());
        } else {
            Map<String, String> headers = new HashMap<>();
            for (String key : request.headers().names()) {
                headers.put(key, request.header(key));
            }
            headers.put(KEY_CONTENT_LENGTH, String.valueOf(request.body().contentLength()));
            String bodyInfo = null;
            String contentType = null;
            if(request.body().contentType() != null) {
                contentType = request.body().contentType().toString();
                headers.put(KEY_CONTENT_TYPE, contentType);
            }
            if (isContentTypePrintable(contentType)) {
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                // The array is sized from the declared length, and readFully throws EOFException
                // if the buffer holds fewer bytes than that.
                byte[] contentBytes = new byte[(int) request.body().contentLength()];
                buffer.readFully(contentBytes);
                bodyInfo = formatBytes(contentBytes, contentType);
            } else {
                bodyInfo = IGNORED_BODY_INFO;
            }
            LOG.info("%s: %s\n%s: %s\n%s: %s\n%s: %s\n%s: %s\n%s: %s", KEY_TYPE, TYPE_REQUEST, KEY_REQUEST_ID, requestId,
                    KEY_URL, request.url(), KEY_METHOD, request.method(), KEY_HEADERS, headers, KEY_BODY, bodyInfo);
        }
    }

    private static void logParseError(String requestId, Throwable throwable) {
        LOG.info("%s: %s\n%s: %s\n%s: %s", KEY_TYPE, TYPE_ERROR, KEY_REQUEST_ID, requestId,
                KEY_ERROR, throwable.getMessage());
        // The message goes to the info stream next to the request lines; the throwable itself goes
        // to the error stream with the request id.
        LOG.error(throwable, requestId);
    }

    /**
     * Only status code and headers are logged, so the body is left unread for the caller.
     */
    private static void logParseResponseInfo(String requestId, Response response) {
        LOG.info("%s: %s\n%s: %s\n%s: %s\n%s: %s",
                KEY_TYPE, TYPE_RESPONSE,
                KEY_REQUEST_ID, requestId,
                KEY_STATUS_CODE, response.code(),
                KEY_HEADERS, response.headers());
    }
}
