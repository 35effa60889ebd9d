package zalsavel;

import android.content.Context;

import java.io.InputStream;

public final class UrlStreamLoader implements ModelLoader {
    private final ModelCache<ModelUrl, ModelUrl> cache;

    public UrlStreamLoader() {
        this(null);
    }

    public UrlStreamLoader(ModelCache<ModelUrl, ModelUrl> cache) {
        this.cache = cache;
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height) {
        ModelUrl url = (ModelUrl) model;
        ModelUrl result = url;
        // Without a cache, each call uses the given url as is.
        if (this.cache != null) {
            // Look up a cached instance of the url, returning the lookup key to the pool
            ModelCache.Key key = ModelCache.Key.obtain(url, 0, 0);
            Object cached = this.cache.lruCache.map.get(key);
            // The lookup key goes back to the pool right away, so it must not be stored.
            ModelCache.Key.pool.offer(key);
            result = (ModelUrl) cached;
            if (result == null) {
                // A fresh key is taken for storing, because the first may already be reused from
                // the pool.
                ModelCache.Key newKey = ModelCache.Key.obtain(url, 0, 0);
                this.cache.lruCache.put(newKey, url);
                result = url;
            }
        }
        return new UrlStreamFetcher(result);
    }

    public static final class Factory implements ModelLoaderFactory<ModelUrl, InputStream> {
        /**
         * This one 500-entry cache is shared by every loader the factory builds, so repeated urls
         * resolve to the first stored instance.
         */
        private final ModelCache<ModelUrl, ModelUrl> cache = new ModelCache<>(500);

        @Override
        public final ModelLoader<ModelUrl, InputStream> build(Context context, LoaderFactories multiFactory) {
            return new UrlStreamLoader(this.cache);
        }
    }
}
