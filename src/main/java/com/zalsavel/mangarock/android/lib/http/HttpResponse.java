package com.zalsavel.mangarock.android.lib.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One reply of {@link HttpClient}: status, headers and body. The body can be taken once as a
 * stream (downloads), or read whole as bytes or text; once read whole it is kept, so the text can be
 * asked for again.
 */
public class HttpResponse {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final int responseCode;
    private final Headers headers;
    private final ResponseBody body;
    private byte[] rawResponse;
    private String responseContent;

    HttpResponse(Response response) {
        this.responseCode = response.code();
        this.headers = response.headers();
        this.body = response.body();
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Header names match case-insensitively; null when the header is absent.
     */
    public String getFirstHeaderValue(String name) {
        List<String> values = headers.values(name);
        return values.isEmpty() ? null : values.get(0);
    }

    /**
     * The body as it arrives. After the body was read whole, a stream over the kept bytes.
     */
    public synchronized InputStream getResponseStream() {
        if (rawResponse != null) {
            return new ByteArrayInputStream(rawResponse);
        }
        return body.byteStream();
    }

    /**
     * Reads the whole body (and releases the connection) on the first call.
     */
    public synchronized byte[] getRawResponse() throws IOException {
        if (rawResponse == null) {
            rawResponse = body.bytes();
        }
        return rawResponse;
    }

    /**
     * The body as text, decoded with the charset the Content-Type names, UTF-8 otherwise.
     */
    public synchronized String getResponseContent() throws IOException {
        if (responseContent == null) {
            final MediaType contentType = body.contentType();
            final Charset charset = contentType != null ? contentType.charset(UTF_8) : UTF_8;
            responseContent = new String(getRawResponse(), charset);
        }
        return responseContent;
    }
}
