/*
 * Routes Glide loads of GlideUrl models to InputStreams fetched through the app's shared OkHttp
 * client from HttpClient. Registering StreamFactory makes Glide build a GlideModelLoaderFactory,
 * which creates one GlideStreamFetcher per request. Glide then calls loadData to get the stream
 * and cleanup to release it.
 */
package com.zalsavel.mangarock.android.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.zalsavel.mangarock.android.lib.http.HttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import zalsavel.GlideInitializer;

public class MangaRockGlideUtils implements GlideInitializer {

    @Override
    public final void initialize(Glide glide) {
        // initialize and registerComponents perform the same registration, so either entry point
        // installs the loader.
        glide.register(GlideUrl.class, InputStream.class, new GlideModelLoaderFactory.StreamFactory());
    }

    public static void registerComponents(Glide glide) {
        glide.register(GlideUrl.class, InputStream.class, new GlideModelLoaderFactory.StreamFactory());
    }

    private static final class GlideModelLoaderFactory implements ModelLoader<GlideUrl, InputStream> {
        @Override
        public final DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
            // A new fetcher is made for each request, since each fetcher holds the stream and body
            // of a single response.
            return new GlideStreamFetcher((GlideUrl) model);
        }

        public static final class StreamFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
            @Override
            public final ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return new GlideModelLoaderFactory();
            }

            @Override
            public final void teardown() {
            }
        }
    }

    private static final class GlideStreamFetcher implements DataFetcher<InputStream> {

        private final GlideUrl model;
        private Call sourceHolder;
        private ResponseBody response;
        private InputStream stream;

        public GlideStreamFetcher(GlideUrl model) {
            this.model = model;
        }

        @Override
        public final InputStream loadData(Priority priority) throws Exception {
            // The request carries the model's URL and every header the model holds.
            Request.Builder requestbuilder = new Request.Builder()
                    .url(model.toStringUrl());

            // Add any extra headers.
            for (Map.Entry<String, String> entry : model.getHeaders().entrySet()) {
                requestbuilder.addHeader(entry.getKey(), entry.getValue());
            }

            Request okrequest = requestbuilder.build();
            // execute() runs synchronously on the thread that called loadData and blocks until the
            // response arrives.
            Response okresponse = HttpClient.getInstance().getGlideClient().newCall(okrequest).execute();
            // The body is stored before the status check, so when a non-success status throws,
            // cleanup can still close it.
            response = okresponse.body();
            if (!okresponse.isSuccessful()) {
                throw new IOException("Request failed with code: " + okresponse.code());
            }

            long contentLength = response.contentLength();
            InputStream byteStream = response.byteStream();
            // Wraps the body stream together with the length the response declares. OkHttp reports
            // -1 for that length when it is unknown.
            stream = ContentLengthInputStream.obtain(byteStream, contentLength);

            return stream;
        }

        @Override
        public final void cleanup() {
            // Closes the wrapper first and ignores any close error, since the body is closed
            // afterwards regardless, which frees the response.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ex) {
                    /* Ignored */
                }
            }
            if (sourceHolder != null) {
                sourceHolder.cancel();
                sourceHolder = null;
            }
            if (response != null) {
                response.close();
                response = null;
            }
        }

        @Override
        public final String getId() {
            // Glide keys its caches by this id, taken from the model's cache key.
            return model.getCacheKey();
        }

        @Override
        public final void cancel() {
            if (sourceHolder != null) {
                sourceHolder.cancel();
                sourceHolder = null;
            }
        }

    }
}
