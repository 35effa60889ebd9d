/*
 * Observable source that loads a picked image as a Bitmap sized for the screen and turned upright
 * according to its EXIF orientation. Content that is not already at the cache file
 * pickImageResult.jpeg is first copied there, so decoding and EXIF reading both work from a file
 * path. The file is decoded twice: once for its bounds only, then for pixels with a sample size
 * derived from the longer side. The subscriber receives one bitmap followed by onCompleted, or
 * onError for any exception.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.millennialmedia.internal.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import rx.Observable;
import rx.Subscriber;

public final class ImageFromUriLoader implements Observable.OnSubscribe {
    
    private final Uri uri;
    private final Context context;

    public ImageFromUriLoader(Uri uri, Context context) {
        this.uri = uri;
        this.context = context;
    }

    @Override
    public final void call(Object x) {
        Uri uri = this.uri;
        Context context = this.context;
        Subscriber subscriber = (Subscriber) x;
        // All I/O is skipped when the subscriber has already unsubscribed, so nothing is emitted
        // to it.
        if (subscriber.isUnsubscribed()) {
            return;
        }
        try {
            Bitmap bitmap;
            Bitmap decoded;
            ExifInterface exif;
            String path = uri.getPath();
            LogUtils.debug("path = %s", path);
            // The camera intents from ImageUtils.getCameraIntents write straight to this cache
            // file, so such paths are decoded in place. Other URIs, such as gallery content, are
            // copied into the file first.
            if (!path.endsWith("pickImageResult.jpeg")) {
                InputStream stream = context.getContentResolver().openInputStream(uri);
                final File uri2File = context.getExternalCacheDir();
                final File externalCacheFile = uri2File != null
                        ? new File(uri2File.getPath(), "pickImageResult.jpeg")
                        : null;
                if (externalCacheFile != null) {
                    final FileOutputStream imageStream = new FileOutputStream(externalCacheFile);
                    // The whole stream is read into memory and written out, replacing any earlier
                    // file of the same name.
                    imageStream.write(StreamUtil.read(stream));
                    imageStream.close();
                }
                stream.close();
                path = externalCacheFile.getPath();
            }
            DisplayMetrics displayMetrics = App.getInstance().component.getContext().getResources().getDisplayMetrics();
            // The larger screen dimension caps the decode size, and any value that is non-positive
            // or 1500 or more is clamped to 1500. For example, a 1080x1920 screen gives 1500,
            // while a 720x1280 screen gives 1280.
            int maxRes = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
            if (maxRes <= 0 || maxRes >= 1500) {
                maxRes = 1500;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();

            // This bounds-only pass fills outWidth and outHeight without allocating any pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            int resolution = (options.outHeight > options.outWidth) ? options.outHeight : options.outWidth;

            if (resolution > maxRes) {
                // For example, a 4000 px side against a 1500 cap gives a factorRes of about 2.67.
                // MathUtils.log2 of that value, plus one, becomes inSampleSize, which
                // BitmapFactory uses as a divisor of each dimension.
                float factorRes = (float) resolution / (float) maxRes;
                int scale = MathUtils.log2(factorRes) + 1;
                options.inSampleSize = scale;
            }

            // The second pass decodes the actual pixels with the sample size chosen above.
            options.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeFile(path, options);
            try {
                exif = new ExifInterface(path);
                // A missing Orientation tag reads as 0, which rotateBitmap returns unchanged
                // through its default case.
                int rotate = exif.getAttributeInt("Orientation", 0);
                decoded = ImageUtils.rotateBitmap(bmp, rotate);
                bitmap = decoded;
            } catch (IOException e2) {
                bitmap = bmp;
            }
            subscriber.onNext(bitmap);
            subscriber.onCompleted();
        } catch (Exception e) {
            LogUtils.error(e, "getImageBitmapFromUri");
            subscriber.onError(e);
        }
    }
}
