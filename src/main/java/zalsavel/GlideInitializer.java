/*
 * Declares a callback that receives a Glide instance to set up.
 */
package zalsavel;

import com.bumptech.glide.Glide;

public interface GlideInitializer {
    void initialize(Glide glide);
}
