package com.zalsavel.mangarock.android.lib.http;

import com.zalsavel.mangarock.android.lib.enums.HttpMethod;

import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's one HTTP client (API calls, page downloads, cached files), on OkHttp. Each request is
 * one attempt; HttpService does the retrying. Glide gets its own client sharing the connections.
 */
public class HttpClient {
    private static final long CONNECT_TIMEOUT_MS = 10000L;
    private static final long READ_TIMEOUT_MS = 10000L;
    private static final long GLIDE_READ_TIMEOUT_MS = 30000L;

    private static volatile HttpClient instance;

    private final OkHttpClient client;
    private final OkHttpClient glideClient;

    private HttpClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .build();
        glideClient = client.newBuilder()
                .readTimeout(GLIDE_READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .build();
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public HttpResponse request(URL url, HttpMethod httpMethod, PostRequestBody postRequestBody) throws IOException {
        return request(url, null, httpMethod, postRequestBody);
    }

    /**
     * Sends one request and returns the reply of any status; the body is left unread. A POST
     * without a body sends an empty one; a GET never sends one.
     */
    public HttpResponse request(URL url, Map<String, String> headers, HttpMethod httpMethod,
                                PostRequestBody postRequestBody) throws IOException {
        final Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        RequestBody body = null;
        if (postRequestBody != null) {
            final String content = postRequestBody.getBodyContent();
            body = RequestBody.create(MediaType.parse(postRequestBody.getBodyContentType()), content != null ? content : "");
        }
        switch (httpMethod) {
            case POST:
                builder.post(body != null ? body : RequestBody.create(null, new byte[0]));
                break;
            case DELETE:
                builder.delete(body);
                break;
            default:
                builder.get();
                break;
        }
        return new HttpResponse(client.newCall(builder.build()).execute());
    }

    /**
     * A GET; with readAll the body is read whole at once (getRawResponse), so the connection is
     * free when this returns.
     */
    public HttpResponse get(URL url, Map<String, String> headers, boolean readAll) throws IOException {
        final HttpResponse response = request(url, headers, HttpMethod.GET, null);
        if (readAll) {
            response.getRawResponse();
        }
        return response;
    }

    /**
     * The client Glide loads images with (longer read timeout for large pages).
     */
    public OkHttpClient getGlideClient() {
        return glideClient;
    }
}
