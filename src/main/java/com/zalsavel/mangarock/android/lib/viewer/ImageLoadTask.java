/*
 * Loads the image at url through Glide on an AsyncTask worker thread, blocking until a bitmap
 * sized to the target ImageView arrives. It then puts the bitmap on that view and asks the owning
 * MDPhotoViewerDiscoveryPage to refresh. The constructor only stores its four arguments, and
 * doInBackground ignores its parameters and always returns null, because loadImage does.
 */
package com.zalsavel.mangarock.android.lib.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.concurrent.ExecutionException;

public final class ImageLoadTask extends AsyncTask<Object, Object, Object> {
    final String url;
    final ImageView view;
    final MDPhotoViewerDiscoveryPage page;
    final Context context;

    public ImageLoadTask(MDPhotoViewerDiscoveryPage page, ImageView view, Context context, String url) {
        this.page = page;
        this.view = view;
        this.context = context;
        this.url = url;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return loadImage();
    }

    private Integer loadImage() {
        try {
            RequestManager glideRequestManager = Glide.with(context);
            DrawableTypeRequest glideRequest = (DrawableTypeRequest) glideRequestManager.from(String.class).load(url);
            // Loads the image as a bitmap sized to the target view
            Bitmap bitmap = (Bitmap) glideRequest.asBitmap()
                    .into(view.getWidth(), view.getHeight()).get();
            view.setImageBitmap(bitmap);
            // Reached only if get returns; an interrupted or failed request skips both the bitmap
            // and the refresh, and its stack trace is only printed.
            page.refresh();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }
}
