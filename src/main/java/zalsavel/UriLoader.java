package zalsavel;

import android.content.Context;
import android.net.Uri;

public abstract class UriLoader<T> implements ModelLoader {
    private final Context context;
    private final ModelLoader<ModelUrl, T> loader;

    public abstract UriFetcher buildUriFetcher(Context context, Uri uri);
    public abstract PathFetcher buildPathFetcher(Context context, String path);

    @Override
    public final LoadData load(Object model, int width, int height) {
        // The model must be a Uri, or the cast throws ClassCastException.
        Uri uri = (Uri)model;
        String scheme = uri.getScheme();
        LoadData resultFetcher = null;
        // Local schemes are served on this device. Asset URIs go through a path, and other local
        // URIs through a URI fetcher.
        if ("file".equals(scheme) || "content".equals(scheme) || "android.resource".equals(scheme)) {
            if (UriUtils.isLocalAssetUri(uri)) {
                String path = UriUtils.getLocalPath(uri);
                resultFetcher = buildPathFetcher(this.context, path);
            } else {
                resultFetcher = buildUriFetcher(this.context, (Uri)uri);
            }
        } else if (this.loader != null && ("http".equals(scheme) || "https".equals(scheme))) {
            resultFetcher = this.loader.load(new ModelUrl(uri.toString()), width, height);
        }

        // Null for any other scheme, a null scheme, or http(s) without a loader.
        return resultFetcher;
    }

    public UriLoader(Context context, ModelLoader<ModelUrl, T> loader) {
        this.context = context;
        this.loader = loader;
    }

}
