package com.zalsavel.mangarock.android.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.zalsavel.mangarock.android.lib.http.HttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import zalsavel.GlideInitializer;
import zalsavel.LengthCheckedInputStream;
import zalsavel.LoadData;
import zalsavel.LoaderFactory;
import zalsavel.LoaderFactoryRegistry;
import zalsavel.ModelUrl;
import zalsavel.ResourceModelLoader;

public class MangaRockGlideUtils implements GlideInitializer {

    @Override
    public final void initialize(Glide glide) {
        glide.ˎ.register(ModelUrl.class, InputStream.class, new GlideModelLoaderFactory.StreamFactory());
    }

    public static void registerComponents(Glide glide) {
        glide.ˎ.register(ModelUrl.class, InputStream.class, new GlideModelLoaderFactory.StreamFactory());
    }

    private static final class GlideModelLoaderFactory implements ResourceModelLoader {
        @Override
        public final LoadData getResourceFetcher(Object model, int width, int height) {
            return new GlideStreamFetcher((ModelUrl) model);
        }

        public static final class StreamFactory implements LoaderFactory<ModelUrl, InputStream> {
            @Override
            public final ResourceModelLoader<ModelUrl, InputStream> build(Context context, LoaderFactoryRegistry factories) {
                return new GlideModelLoaderFactory();
            }
        }
    }

    private static final class GlideStreamFetcher implements LoadData {

        private final ModelUrl model;
        private Call sourceHolder;
        private ResponseBody response;
        private InputStream stream;

        public GlideStreamFetcher(ModelUrl model) {
            this.model = model;
        }

        @Override
        public final Object loadData(int priority) throws Exception {
            Request.Builder requestbuilder = new Request.Builder()
                    .url(model.toStringUrl());

            // Add any extra headers.
            for (Map.Entry<String, String> entry : model.headers.getHeaders().entrySet()) {
                requestbuilder.addHeader(entry.getKey(), entry.getValue());
            }

            Request okrequest = requestbuilder.build();
            Response okresponse = HttpClient.getInstance().getGlideClient().newCall(okrequest).execute();
            response = okresponse.body();
            if (!okresponse.isSuccessful()) {
                throw new IOException("Request failed with code: " + okresponse.code());
            }

            long contentLength = response.contentLength();
            InputStream byteStream = response.byteStream();
            stream = new LengthCheckedInputStream(byteStream, contentLength);

            return stream;
        }

        @Override
        public final void cleanup() {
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
            if (model.stringUrl != null) {
                return model.stringUrl;
            }
            return model.url.toString();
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
