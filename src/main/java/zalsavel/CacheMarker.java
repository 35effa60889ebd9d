/*
 * Bundles a Glide cache Key with an index and a scale, and records its creation time in epoch
 * milliseconds; the static fields are shared boxed Integer.MIN_VALUE and NaN constants.
 */
package zalsavel;

import com.bumptech.glide.load.Key;

public final class CacheMarker {
    public static final Integer MIN_INT_VALUE = Integer.valueOf(Integer.MIN_VALUE);
    public static final Double NAN_VALUE = Double.valueOf(Double.NaN);
    Long createdAt = Long.valueOf(System.currentTimeMillis());
    public Key key;
    public Double scale;
    public Integer index;

    public CacheMarker(Key key, Integer index, Double scale) {
        this.key = key;
        this.scale = scale;
        this.index = index;
    }
}
