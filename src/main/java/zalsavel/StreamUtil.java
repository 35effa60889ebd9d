/*
 * Drains an input stream into a byte array in 8 KiB chunks and closes the stream in a finally
 * block, even when a read throws.
 */
package zalsavel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a whole stream (the Adscend Media requests' response bodies, picked images), closing it.
 */
public final class StreamUtil {
    private StreamUtil() {
    }

    public static byte[] read(InputStream stream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                // Only the n bytes actually read are copied each round, because a read may fill
                // only part of the buffer.
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            stream.close();
        }
    }

    /** The stream's content as UTF-8 text. */
    public static String readStream(InputStream stream) throws IOException {
        // Malformed UTF-8 bytes become replacement characters rather than raising an exception, as
        // with any String built from bytes and a Charset.
        return new String(read(stream), StandardCharsets.UTF_8);
    }
}
