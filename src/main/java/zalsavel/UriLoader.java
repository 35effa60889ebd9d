/*
 * Glide model loader that picks a data fetcher for a Uri based on its scheme. File, content and
 * android.resource URIs go to one of two abstract fetcher factories that subclasses supply, chosen
 * by whether UriUtils reports a local asset. http and https URIs are wrapped in a GlideUrl and
 * passed to the loader given to the constructor.
 */
package zalsavel;

import android.content.Context;
import android.net.Uri;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

public abstract class UriLoader<T> implements ModelLoader {
    private final Context context;
    private final ModelLoader<GlideUrl, T> loader;

    public abstract DataFetcher getLocalUriFetcher(Context context, Uri uri);
    public abstract DataFetcher getAssetPathFetcher(Context context, String path);

    @Override
    public final DataFetcher getResourceFetcher(Object model, int width, int height) {
        // The model must be a Uri; any other type throws ClassCastException here.
        Uri uri = (Uri)model;
        String scheme = uri.getScheme();
        DataFetcher resultFetcher = null;
        if ("file".equals(scheme) || "content".equals(scheme) || "android.resource".equals(scheme)) {
            if (UriUtils.isLocalAssetUri(uri)) {
                String path = UriUtils.getLocalPath(uri);
                resultFetcher = getAssetPathFetcher(this.context, path);
            } else {
                resultFetcher = getLocalUriFetcher(this.context, (Uri)uri);
            }
        } else if (this.loader != null && ("http".equals(scheme) || "https".equals(scheme))) {
            resultFetcher = this.loader.getResourceFetcher(new GlideUrl(uri.toString()), width, height);
        }

        // Null when no branch matches, including a Uri without a scheme, or when a web URI arrives
        // and no wrapped loader was given.
        return resultFetcher;
    }

    public UriLoader(Context context, ModelLoader<GlideUrl, T> loader) {
        this.context = context;
        this.loader = loader;
    }

}
