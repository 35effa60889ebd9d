/*
 * Carries one HTTP response in mutable fields that the request code sets, while readBody drains
 * the response stream into the body byte array.
 */
package zalsavel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * doRequest fills these fields. body stays null when there is no stream to read.
 */
public final class SdkHttpResponse {
    public int statusCode;
    String statusMessage;
    Map<String, List<String>> headers;
    int contentLength;
    public String charset;
    String contentType;
    public byte[] body;

    /**
     * Reads to end of stream in 8 KB chunks and closes the stream afterwards. A null stream leaves
     * body unchanged.
     */
    public final void readBody(final InputStream inputStream) throws IOException {
        if (inputStream != null) {
            final byte[] bytes = new byte[8192];
            int len = 0;
            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // read returns -1 only at end of stream, so an empty stream leaves body as a
            // zero-length array rather than null, and each round copies only the len bytes
            // actually read.
            while ((len = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, len);
            }
            body = outputStream.toByteArray();
            // The stream is closed here after a full read even though the caller opened it, so the
            // caller must not read from it again.
            inputStream.close();
        }
    }
}
