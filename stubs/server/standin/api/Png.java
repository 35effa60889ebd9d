// Stand-in for the app's API server (test code): draws the tiny placeholder page images the
// stand-in serves, as PNG files written with java.util.zip only (no AWT needed).
package standin.api;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Png {
    public static final int WIDTH = 60;
    public static final int HEIGHT = 90;

    private Png() {
    }

    /**
     * A plain page: a background colour taken from the chapter, a dark band whose height marks
     * the page number, and a frame. Different chapters and pages give different bytes.
     */
    public static byte[] page(int cid, int pageNumber) {
        int hue = (cid * 47) % 360;
        int[] bg = hsvToRgb(hue, 0.25, 0.95);
        int[] band = hsvToRgb(hue, 0.8, 0.45);
        byte[] raw = new byte[HEIGHT * (1 + WIDTH * 3)];
        int bandTop = 8;
        int bandBottom = Math.min(HEIGHT - 8, bandTop + 6 * pageNumber);
        int i = 0;
        for (int y = 0; y < HEIGHT; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < WIDTH; x++) {
                int[] c = bg;
                if (x == 0 || y == 0 || x == WIDTH - 1 || y == HEIGHT - 1) {
                    c = band;
                } else if (y >= bandTop && y < bandBottom && x >= 8 && x < WIDTH - 8) {
                    c = band;
                }
                raw[i++] = (byte) c[0];
                raw[i++] = (byte) c[1];
                raw[i++] = (byte) c[2];
            }
        }
        return encode(WIDTH, HEIGHT, raw);
    }

    private static byte[] encode(int width, int height, byte[] raw) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(width);
            d.writeInt(height);
            d.writeByte(8); // bit depth
            d.writeByte(2); // colour type: RGB
            d.writeByte(0);
            d.writeByte(0);
            d.writeByte(0);
            chunk(out, "IHDR", ihdr.toByteArray());
            Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
            deflater.setInput(raw);
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            deflater.end();
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(typeBytes);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    private static int[] hsvToRgb(int hue, double s, double v) {
        double c = v * s;
        double x = c * (1 - Math.abs((hue / 60.0) % 2 - 1));
        double m = v - c;
        double r, g, b;
        if (hue < 60) { r = c; g = x; b = 0; }
        else if (hue < 120) { r = x; g = c; b = 0; }
        else if (hue < 180) { r = 0; g = c; b = x; }
        else if (hue < 240) { r = 0; g = x; b = c; }
        else if (hue < 300) { r = x; g = 0; b = c; }
        else { r = c; g = 0; b = x; }
        return new int[]{(int) ((r + m) * 255), (int) ((g + m) * 255), (int) ((b + m) * 255)};
    }
}
