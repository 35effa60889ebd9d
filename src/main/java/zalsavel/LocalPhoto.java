/*
 * Image provider for one page stored as a local file, identified by its imageSource path, the
 * remote url and the download task id. Width and height come from a MemoryCache that is loaded
 * from the file at construction and again when countDistinctColors finds a size missing. Bitmap
 * and region-decoder requests create jobs that decode the file when it exists. When the file is
 * missing and requestIfMissing is true, the jobs ask DownloadManager to fetch the url for the
 * task. Both jobs set decoding before decoding and record success or failure in decodeFailed under
 * the photo's lock.
 */
package zalsavel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.media.ExifInterface;
import android.util.SparseBooleanArray;

import com.zalsavel.mangarock.android.lib.downloads.DownloadManager;
import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;

import java.io.File;

public final class LocalPhoto extends PoolProvider {
    /**
     * Count of distinct pixel colours from countDistinctColors; reset() sets it back to 0.
     */
    int colorCount;
    /**
     * Set to true by the decode jobs once they find the file.
     */
    boolean decoding;
    /**
     * Written and read under this object's monitor, by the jobs and by the accessors.
     */
    boolean decodeFailed;
    public String url;
    private ILogger logger;
    private MemoryCache cache;
    private final ServiceProvider source;
    /**
     * The download task that the url is requested for when a file is missing or unreadable.
     */
    private long taskId;

    static boolean markDecoding(LocalPhoto localPhoto, boolean value) {
        localPhoto.decoding = true;
        return true;
    }

    public LocalPhoto(long taskId, ImageSource image, String url, ServiceProvider source) {
        super(image, nextVersion());
        this.logger = Logger.getLogger();
        this.colorCount = 0;
        this.cache = new MemoryCache();
        this.source = source;
        // Runs once cache is assigned and only reads imageSource and cache, so the fields set
        // after it are not needed yet.
        ensureCached();
        this.url = url;
        this.decoding = false;
        this.taskId = taskId;
        this.decodeFailed = false;
    }

    /**
     * Loads into the cache only when the file exists. A missing file leaves the cache unchanged,
     * so the sizes then read as 0.
     */
    private void ensureCached() {
        if (new File(this.imageSource.toString()).exists()) {
            MemoryCache.load(cache, this.imageSource.toString());
        }
    }

    public final boolean fileExists() {
        return new File(this.imageSource.toString()).exists();
    }

    @Override
    public final JobPool.Job<Bitmap> newBitmapJob(int type, boolean requestIfMissing) {
        // The type picks the target size through PoolProvider.getTargetSize; the file path is
        // passed as the job's path.
        return new ScreenNailDecodeJob(this, this.source, this.imageSource, this.url, type, this.imageSource.toString(), requestIfMissing);
    }

    @Override
    public final JobPool.Job<BitmapRegionDecoder> newRegionDecoderJob(boolean requestIfMissing) {
        String str = this.imageSource.toString();
        // A null url is passed on as null.
        String str2 = this.url != null ? this.url.toString() : null;
        return new RegionDecodeJob(this, str, str2, requestIfMissing);
    }

    @Override
    public final int getImageWidth() {
        // Parses the value stored under key 5. A missing entry gives 0, and a value that does not
        // parse is printed and also gives 0. For example, a stored "1200" returns 1200.
        int i = 0;
        try {
            if (cache.values.get(Integer.valueOf(5)) != null) {
                i = Integer.parseInt(cache.values.get(Integer.valueOf(5)).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    @Override
    public final int getImageHeight() {
        // Same as the width, with key 6, except that parse failures give 0 without printing.
        int i = 0;
        try {
            if (cache.values.get(Integer.valueOf(6)) != null) {
                i = Integer.parseInt(cache.values.get(Integer.valueOf(6)).toString());
            }
        } catch (Exception e) {
        }
        return i;
    }

    @Override
    public final String toString() {
        return new StringBuilder("LocalPhoto ").toString();
    }

    @Override
    public final int getTileSize() {
        return 64;
    }

    @Override
    public final void reset() {
        // Clears colorCount along with the provider state, so the count has to be taken again
        // after a reset.
        super.reset();
        this.colorCount = 0;
    }

    public final void countDistinctColors(Bitmap bitmap) {
        // If either size reads 0 or less, the cache is reloaded from the file. The count below
        // uses the bitmap's own dimensions, not these sizes.
        if (getImageWidth() <= 0 || getImageHeight() <= 0) {
            ensureCached();
        }
        // One int per pixel, so a 1000 by 1500 bitmap needs a 1,500,000-entry array.
        int[] pixels = new int[(bitmap.getWidth() * bitmap.getHeight())];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        SparseBooleanArray map = new SparseBooleanArray();
        // Keys are the ARGB ints, so repeated colours collapse and size() is the number of
        // distinct colours. For example, a bitmap of only black and white pixels gives 2.
        for (int color : pixels) {
            map.put(color, true);
        }
        this.colorCount = map.size();
    }

    public final boolean isDecodeFailed() {
        boolean z;
        // Uses the same lock the jobs take when they write decodeFailed.
        synchronized (this) {
            z = this.decodeFailed;
        }
        return z;
    }

    public final void setDecodeFailed(boolean failed) {
        synchronized (this) {
            this.decodeFailed = failed;
        }
    }

    /**
     * Bitmap job. When the file exists it decodes through the ImageRequest superclass and records
     * whether the result was null. When the file is missing it may trigger a download, and it
     * returns null either way.
     */
    private final class ScreenNailDecodeJob extends ImageRequest {
        private String path;
        private String decodePath;
        private String url;
        private boolean requestIfMissing;
        private LocalPhoto owner;

        ScreenNailDecodeJob(LocalPhoto photo, ServiceProvider source, ImageSource image, String url, int type, String path, boolean requestIfMissing) {
            super(source, image, type, PoolProvider.getTargetSize(type));
            this.path = path;
            // decodeOriginal reads decodePath, which starts equal to path and is set to path again
            // in call.
            this.decodePath = this.path;
            this.url = url;
            this.requestIfMissing = requestIfMissing;
            this.owner = photo;
        }

        @Override
        public final Bitmap call(JobPool.JobContext jobContext) {
            // Checked when the job runs, not when it is built, so a file downloaded in between is
            // still found.
            if (new File(this.path.toString()).exists()) {
                this.decodePath = this.path;
                LocalPhoto.markDecoding(LocalPhoto.this, true);
                Bitmap bitmap = super.call(jobContext);
                if (bitmap == null) {
                    LocalPhoto.this.logger.w("LocalPhoto", "Failed to decode file local image " + this.path);
                    // Locks on owner, the photo passed in by newBitmapJob, which is the same lock
                    // isDecodeFailed uses.
                    synchronized (this.owner) {
                        this.owner.decodeFailed = true;
                    }
                    return null;
                }
                synchronized (this.owner) {
                    this.owner.decodeFailed = false;
                }
                return bitmap;
            }
            // When requestIfMissing is false, a missing file yields null and no download is
            // requested.
            if (this.requestIfMissing) {
                LocalPhoto.this.logger.i("LocalPhoto", "No local screenail " + this.path + " found. Trigger request " + this.url);
                DownloadManager.getInstance().requestDownload(LocalPhoto.this.taskId, this.url);
            }
            return null;
        }

        @Override
        public final Bitmap decodeOriginal(JobPool.JobContext jobContext, int type) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            int targetSize = PoolProvider.getTargetSize(type);
            if (type == 2) {
                // Prefer the thumbnail embedded in the EXIF data when there is one
                byte[] thumbnail = null;
                try {
                    thumbnail = new ExifInterface(this.path).getThumbnail();
                } catch (Throwable e) {
                    // Any failure while reading the EXIF data is logged and treated as having no
                    // thumbnail.
                    LocalPhoto.this.logger.w("LocalPhoto", "fail to get exif thumb", e);
                }
                if (thumbnail != null) {
                    Bitmap bitmap = BitmapDecoder.decodeBytes(jobContext, thumbnail, options, targetSize);
                    // If the embedded thumbnail does not decode, control falls through to decoding
                    // the file itself.
                    if (bitmap != null) {
                        return bitmap;
                    }
                }
            }
            // Decodes from decodePath with the same options and target size as the thumbnail
            // attempt.
            return BitmapDecoder.decodeThumbnail(jobContext, this.decodePath, options, targetSize, type);
        }
    }

    /**
     * Region-decoder job. Unlike the bitmap job, a file that exists but cannot be opened as a
     * region decoder is deleted and downloaded again.
     */
    private final class RegionDecodeJob implements JobPool.Job {
        String path;
        String url;
        private boolean requestIfMissing;
        private LocalPhoto owner;

        public RegionDecodeJob(LocalPhoto photo, String path, String url, boolean requestIfMissing) {
            this.path = path;
            this.url = url;
            this.requestIfMissing = requestIfMissing;
            this.owner = photo;
        }

        @Override
        public final Object call(JobPool.JobContext jobContext) {
            return decode(jobContext);
        }

        private BitmapRegionDecoder decode(JobPool.JobContext jobContext) {
            try {
                File file = new File(this.path.toString());
                if (file.exists()) {
                    LocalPhoto.this.logger.i("LocalPhoto", "Decoding " + this.path);
                    LocalPhoto.markDecoding(LocalPhoto.this, true);
                    BitmapRegionDecoder decoder = BitmapDecoder.createRegionDecoder(this.path, false);
                    if (decoder == null) {
                        LocalPhoto.this.logger.w("LocalPhoto",
                                "Failed to decode file local large image " + this.path + " url=" + this.url + " taskID="
                                + LocalPhoto.this.taskId);
                        // The delete and the download request happen whatever requestIfMissing is,
                        // so an unreadable file is always replaced.
                        file.delete();
                        DownloadManager.getInstance().requestDownload(LocalPhoto.this.taskId, this.url);
                        this.owner.setDecodeFailed(true);
                        return null;
                    }
                    this.owner.setDecodeFailed(false);
                    return decoder;
                }
            } catch (Exception e) {
                // An exception while checking or opening the file is logged and then handled like
                // a missing file, so requestIfMissing can still trigger a download.
                LocalPhoto.this.logger.i("LocalPhoto", "Something wrong with the file");
                e.printStackTrace();
            }
            if (this.requestIfMissing) {
                LocalPhoto.this.logger.i("LocalPhoto", "No local file " + this.path + " found. Trigger request " + this.url);
                DownloadManager.getInstance().requestDownload(LocalPhoto.this.taskId, this.url);
            }
            return null;
        }
    }
}
