/*
 * Stores an image file's pixel width and height in a concurrent map, which load reads from the
 * file header without decoding any pixels.
 */
package zalsavel;

import android.graphics.BitmapFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Details read from an image file and kept in memory: its pixel width under key 5 and its height
 * under key 6.
 */
public final class MemoryCache {
    public static final int KEY_WIDTH = 5;
    public static final int KEY_HEIGHT = 6;

    /**
     * ConcurrentHashMap, so one thread may load while another reads. It rejects null keys and
     * values, which load never puts.
     */
    public final Map<Integer, Object> values = new ConcurrentHashMap<>();

    /**
     * Reads the image size from the file header into cache. A file that is not a decodable image
     * leaves the cache as it was.
     */
    public static void load(MemoryCache cache, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only the size fields and allocates no
        // bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Both sizes must be positive, so width and height are always stored as a pair, never one
        // without the other.
        if (options.outWidth > 0 && options.outHeight > 0) {
            cache.values.put(KEY_WIDTH, options.outWidth);
            cache.values.put(KEY_HEIGHT, options.outHeight);
        }
    }
}
