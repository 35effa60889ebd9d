/*
 * Contract for loading a model into a Glide Resource of a requested width and height, with a key
 * naming the loader.
 */
package zalsavel;

import java.io.IOException;
import com.bumptech.glide.load.engine.Resource;

public interface ImageLoader2<T, Z> {
   Resource<Z> load(T t, int width, int height) throws IOException;
   String getKey();
}
