/*
 * Turns a GlideUrl model into an HttpUrlFetcher for Glide, optionally reusing an equal GlideUrl
 * instance held in a ModelCache. The Factory owns one cache of up to 500 entries and passes it to
 * every loader it builds, so all of those loaders share the same instances.
 */
package zalsavel;

import android.content.Context;

import java.io.InputStream;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

public final class UrlStreamLoader implements ModelLoader {
    private final ModelCache<GlideUrl, GlideUrl> cache;

    public UrlStreamLoader() {
        // With no cache, each request's url is passed to the fetcher exactly as given.
        this(null);
    }

    public UrlStreamLoader(ModelCache<GlideUrl, GlideUrl> cache) {
        this.cache = cache;
    }

    @Override
    public final DataFetcher getResourceFetcher(Object model, int width, int height) {
        GlideUrl url = (GlideUrl) model;
        GlideUrl result = url;
        // Width and height are fixed at 0 in both get and put, so entries are matched by url
        // alone.
        if (this.cache != null) {
            // Look up a cached instance of the url, returning the lookup key to the pool
            result = this.cache.get(url, 0, 0);
            if (result == null) {
                // On a miss, this url becomes the stored instance that later equal urls resolve
                // to.
                this.cache.put(url, 0, 0, url);
                result = url;
            }
        }
        return new HttpUrlFetcher(result);
    }

    public static final class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final ModelCache<GlideUrl, GlideUrl> cache = new ModelCache<>(500);

        @Override
        public final ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            return new UrlStreamLoader(this.cache);
        }

        @Override
        public final void teardown() {
        }
    }
}
