package zalsavel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole stream, as bytes or as UTF-8 text. The stream is left open.
 */
public final class StreamUtil {

    private StreamUtil() {
    }

    public static byte[] read(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = stream.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    public static String readStream(InputStream stream) throws IOException {
        return new String(read(stream), "UTF-8");
    }
}
