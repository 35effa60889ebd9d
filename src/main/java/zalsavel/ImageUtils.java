/*
 * Static helpers for picking and preparing account images. rotateBitmap maps an EXIF orientation
 * code to a Matrix and redraws the bitmap. scaleAndCropBitmap produces a 256x256 centre crop.
 * createImageChooser wraps explicit camera and image-picker intents in a system chooser. The
 * camera intents send their output to pickImageResult.jpeg in the external cache, the same file
 * that ImageFromUriLoader reads back.
 */
package zalsavel;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ImageUtils {
    
    /**
     * For normal or unknown codes, it returns the input untouched. Otherwise it returns a new
     * transformed bitmap and recycles the input, so callers must not use the argument afterwards.
     * If memory runs out while creating the copy, it returns null and the source is left
     * unrecycled.
     */
    static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return bitmap;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                // Negating x mirrors the image across the vertical axis.
                matrix.setScale(-1f, 1f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180.0f);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // A vertical flip is expressed as a 180 degree turn followed by a horizontal
                // mirror.
                matrix.setRotate(180.0f);
                matrix.postScale(-1f, 1f);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // Transpose is a 90 degree turn followed by a horizontal mirror.
                matrix.setRotate(90.0f);
                matrix.postScale(-1f, 1f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90.0f);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                // Transverse is a -90 degree turn followed by a horizontal mirror.
                matrix.setRotate(-90.0f);
                matrix.postScale(-1f, 1f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90.0f);
                break;
            default:
                return bitmap;
        }
        try {
            // createBitmap sizes the result to the matrix's output, so 90 degree turns swap width
            // and height; the true flag smooths the transformed pixels.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return rotated;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    // Scales the shorter side to 256 px and crops a centered 256x256 square.
    public static Bitmap scaleAndCropBitmap(Bitmap bitmap, int size) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        boolean landscape = width > height;
        // Scaling is skipped only when the shorter side is already 256: a landscape image with
        // height 256, or a portrait or square image with width 256.
        if ((width != 256 || landscape) && (height != 256 || !landscape)) {
            if (landscape) {
                // For example, 800x600 scales to 341x256 because integer division truncates, and
                // the crop then starts at x = (341-256)/2 = 42.
                width = width * 256 / height;
                bitmap = Bitmap.createScaledBitmap(bitmap, width, 256, false);
            } else {
                // Square images also take this branch, because landscape is false when width
                // equals height. For example, 600x900 becomes 256x384 and the crop starts at y =
                // 64.
                height = height * 256 / width;
                bitmap = Bitmap.createScaledBitmap(bitmap, 256, height, false);
            }
        }
        return Bitmap.createBitmap(bitmap, landscape ? (width - 256) / 2 : 0, landscape ? 0 : (height - 256) / 2, 256, 256);
    }

    /**
     * Camera intents are collected before gallery intents. Before API 23, the last gallery intent
     * becomes the chooser's main target and is removed from the extra list so it is not listed
     * again. From API 23, an empty Intent is the target and every collected intent goes into
     * INITIAL_INTENTS.
     */
    public static Intent createImageChooser(Activity activity, String title, boolean onlyLocal) {
        List allIntents = new ArrayList();
        PackageManager packageManager = activity.getPackageManager();
        allIntents.addAll(getCameraIntents(activity, packageManager));
        // Passing false drops the system documents picker entry from the gallery list.
        allIntents.addAll(getGalleryIntents(packageManager, false));
        Intent intent = Build.VERSION.SDK_INT >= 23
                ? new Intent()
                : (Intent) allIntents.get(allIntents.size() - 1);
        int intentsSize = allIntents.size();
        if (Build.VERSION.SDK_INT < 23) {
            allIntents.remove(intentsSize - 1);
        }
        Intent chooserIntent = Intent.createChooser(intent, title);
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) allIntents.toArray(new Parcelable[allIntents.size()]));
        return chooserIntent;
    }

    /**
     * Builds one explicit IMAGE_CAPTURE intent per resolving activity. Each intent gets the cache
     * file URI as its output extra when an external cache directory exists; otherwise no output
     * extra is set.
     */
    private static ArrayList getCameraIntents(Context context, PackageManager packageManager) {
        ArrayList intents = new ArrayList();
        File externalCacheDir = context.getExternalCacheDir();
        File outputFile = externalCacheDir != null
                ? new File(externalCacheDir.getPath(), "pickImageResult.jpeg")
                : null;
        Uri outputUri = outputFile != null ? Uri.fromFile(outputFile) : null;
        Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        for (ResolveInfo info : packageManager.queryIntentActivities(captureIntent, 0)) {
            Intent intent = new Intent(captureIntent);
            // Setting both the component and the package pins each intent to one app, so the
            // chooser lists each app as its own entry.
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            intent.setPackage(info.activityInfo.packageName);
            if (outputUri != null) {
                intent.putExtra("output", outputUri);
            }
            intents.add(intent);
        }
        return intents;
    }

    private static ArrayList getGalleryIntents(PackageManager packageManager, boolean includeDocumentsUi) {
        ArrayList intents = new ArrayList();
        Intent galleryIntent = new Intent("android.intent.action.GET_CONTENT");
        galleryIntent.setType("image/*");
        for (ResolveInfo info : packageManager.queryIntentActivities(galleryIntent, 0)) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            intent.setPackage(info.activityInfo.packageName);
            intents.add(intent);
        }
        if (includeDocumentsUi) {
            return intents;
        }
        for (Object item : intents) {
            Intent intent = (Intent) item;
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                // The break right after the removal ends the loop before the iterator is used
                // again; continuing to iterate could throw ConcurrentModificationException.
                intents.remove(intent);
                break;
            }
        }
        return intents;
    }
}
