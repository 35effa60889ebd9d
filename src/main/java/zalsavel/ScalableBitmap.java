/*
 * Loads an image file into an Android Bitmap, can rewrite its pixels into a darkened opaque copy,
 * and draws the result onto a Canvas. originalBitmap is the source that resize, scale and
 * stretchCenter work from, while bitmap is the current drawable copy, sized by width, height and
 * srcRect. Callers size the image first and then call setPosition before draw, because dstRect is
 * recomputed only there.
 */
package zalsavel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public final class ScalableBitmap {
    public Bitmap bitmap;
    Bitmap originalBitmap;
    public int width;
    public int height;
    /**
     * Shared by all instances: each construction overwrites them with its decoded size, and
     * copyViaMappedFile sizes its copy from them rather than from its argument.
     */
    static int cachedWidth;
    static int cachedHeight;
    /**
     * Size of originalBitmap, which stretchCenter cuts into thirds; resize and scale leave it
     * unchanged.
     */
    int sourceWidth;
    int sourceHeight;
    public Rect dstRect;
    Paint paint;
    Rect srcRect;
    public ArrayList<Bitmap> bitmaps;
    boolean failed;
    boolean loaded;


    private ScalableBitmap(String path, double scale, boolean outline, boolean doNotFreeBitmapOnCleanUp) {
        this.paint = new Paint();

        this.srcRect = new Rect();
        this.dstRect = new Rect();
        this.bitmaps = new ArrayList<>();

        try {
            InputStream inputStream = new FileInputStream(path);
            // decodeStream returns null for undecodable data, so the getWidth call below then
            // throws and the catch marks the image failed.
            this.bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();

            this.originalBitmap = this.bitmap;
            this.width = this.bitmap.getWidth();
            this.height = this.bitmap.getHeight();
            this.sourceWidth = this.bitmap.getWidth();
            this.sourceHeight = this.bitmap.getHeight();
            cachedWidth = this.sourceWidth;
            cachedHeight = this.sourceHeight;

            // Every public constructor reaches this point with a factor of 1.0, so this call only
            // sets srcRect to the full decoded size.
            this.scale(scale, false);
            this.loaded = true;

            if (outline) {
                // Decoded bitmaps are immutable and setPixels throws on them, so the pixels are
                // first copied into a new mutable bitmap; if that copy fails the original comes
                // back and the resulting exception is caught below.
                this.bitmap = copyViaMappedFile(this.bitmap);

                int b;
                int[] currentPixels = new int[this.bitmap.getWidth() * this.bitmap.getHeight()];
                this.bitmap.getPixels(currentPixels, 0, this.bitmap.getWidth(), 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
                for (b = 0; b < currentPixels.length; b++) {
                    // ARGB ints with an alpha of 0x80 or more are negative, so they all pass the
                    // first test, while all-zero pixels are kept. Example: opaque white 0xFFFFFFFF
                    // shifts to 0xFFFFFFFF, the mask drops the alpha byte and any bits carried
                    // across channels to give 0x7F7F7F, and the OR yields 0xFF7F7F7F.
                    if(currentPixels[b] < 255 && currentPixels[b] != 0) {
                        // halve each colour channel and make the pixel opaque
                        currentPixels[b] = currentPixels[b] >> 1 & 0x7f7f7f | 0xff000000;
                    }
                }

                this.bitmap.setPixels(currentPixels, 0, this.bitmap.getWidth(), 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
                // Later resize, scale and stretchCenter calls then start from the outlined pixels.
                this.originalBitmap = this.bitmap;
            }
            if (!doNotFreeBitmapOnCleanUp) {
                BitmapCache.bitmaps.add(this.bitmap);
                this.bitmaps.add(this.bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BitmapCache.log("Failed to load image " + path);
            this.failed = true;
            return;
        }
    }

    public ScalableBitmap(String path) {
        this(path, 1.0);
    }

    public ScalableBitmap(String path, boolean outline, boolean doNotFreeBitmapOnCleanUp) {
        this(path, 1.0, outline, doNotFreeBitmapOnCleanUp);
    }

    public ScalableBitmap(String path, boolean outline) {
        this(path, 1.0, outline);
    }

    private ScalableBitmap(String path, double scale) {
        this(path, 1.0, false);
    }

    private ScalableBitmap(String path, double scale, boolean outline) {
        this(path, scale, outline, false);
    }

    /**
     * Widens the image to toSize pixels in total by stretching only its middle third, then copying
     * the outer thirds back unscaled over both ends. Example: a 100-wide source gives 33-wide
     * thirds, middle columns 33 to 65 stretch to toSize, and source column 99 is dropped because
     * the last third starts at 200/3 = 66.
     */
    final void stretchCenter(int toSize) {
        if(this.bitmap == null || this.originalBitmap == null) {
            return;
        }

        Bitmap scaledBitmap;
        Bitmap firthThird;
        Bitmap lastThird;
        int[] firstThirdPixels;
        int[] lastThirdPixels;
        int[] centerPixels;
        int x;
        int y;

        firthThird = Bitmap.createBitmap(this.originalBitmap, 0, 0, this.sourceWidth / 3, this.sourceHeight);
        lastThird = Bitmap.createBitmap(this.originalBitmap, this.sourceWidth * 2 / 3, 0, this.sourceWidth / 3, this.sourceHeight);
        scaledBitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(this.originalBitmap, this.sourceWidth / 3, 0, this.sourceWidth / 3, this.sourceHeight), toSize, this.sourceHeight, false);
        firstThirdPixels = new int[this.sourceWidth / 3 * this.sourceHeight];
        lastThirdPixels = new int[this.sourceWidth / 3 * this.sourceHeight];
        firthThird.getPixels(firstThirdPixels, 0, this.sourceWidth / 3, 0, 0, this.sourceWidth / 3, this.sourceHeight);
        lastThird.getPixels(lastThirdPixels, 0, this.sourceWidth / 3, 0, 0, this.sourceWidth / 3, this.sourceHeight);
        centerPixels = new int[scaledBitmap.getWidth() * scaledBitmap.getHeight()];
        scaledBitmap.getPixels(centerPixels, 0, scaledBitmap.getWidth(), 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());

        y = 0;
        x = 0;
        int leftPosition = 0;
        int rightPosition = 0;

        // Walks the stretched bitmap row by row while leftPosition and rightPosition step through
        // the row-major edge arrays. When toSize is at least twice sourceWidth/3, each row uses
        // exactly one row of each edge; below that the bands overlap and the left edge takes the
        // shared columns.
        while(y < scaledBitmap.getHeight()) {
            if(x < this.sourceWidth / 3) {
                if(leftPosition < firstThirdPixels.length) {
                    scaledBitmap.setPixel(x, y, firstThirdPixels[leftPosition]);
                }
                leftPosition++;
            } else if(x >= scaledBitmap.getWidth() - this.sourceWidth / 3) {
                if(rightPosition < lastThirdPixels.length) {
                    scaledBitmap.setPixel(x, y, lastThirdPixels[rightPosition]);
                }
                rightPosition++;
            }
            x++;
            if(x == scaledBitmap.getWidth()) {
                x = 0;
                y++;
            }
        }

        // Later calls work from the stretched result; it is not added to BitmapCache, and dstRect
        // keeps its old size until setPosition is called again.
        this.bitmap = scaledBitmap;
        this.originalBitmap = this.bitmap;
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
        this.sourceWidth = this.width;
        this.sourceHeight = this.height;
        this.srcRect.right = this.width;
        this.srcRect.bottom = this.height;
    }

    /**
     * Scales from originalBitmap, not the current bitmap, so repeated resizes do not compound
     * filtering. Asking for the current size does nothing, and every new result is registered in
     * both lists.
     */
    final void resize(int toWidth, int toHeight) {

        if (this.bitmap == null || this.originalBitmap == null) {
            return;
        }
        if (this.bitmap.isRecycled()) {
            return;
        }
        if (toWidth == this.width && toHeight == this.height) {
            return;
        }

        this.bitmap = Bitmap.createScaledBitmap(this.originalBitmap, toWidth, toHeight, true);
        this.width = toWidth;
        this.height = toHeight;
        this.srcRect.right = toWidth;
        this.srcRect.bottom = toHeight;
        BitmapCache.bitmaps.add(this.bitmap);
        this.bitmaps.add(this.bitmap);
    }


    /**
     * Target size is originalBitmap's size times factor, truncated: 101 pixels at 0.5 gives 50. A
     * new bitmap is made only when that size differs from the current one, and a factor of exactly
     * 1.0 only resets srcRect.
     */
    public final void scale(double factor, boolean doNotAddToCleanUpPool) {

        if(this.bitmap == null || this.originalBitmap == null) {
            return;
        }
        if(this.bitmap.isRecycled()) {
            return;
        }

        if(factor != 1.0) {
            int testWidth = (int) (this.originalBitmap.getWidth() * factor);
            int testHeight = (int) (this.originalBitmap.getHeight() * factor);
            if(testWidth != this.width || testHeight != this.height) {
                this.width = (int) (this.originalBitmap.getWidth() * factor);
                this.height = (int) (this.originalBitmap.getHeight() * factor);
                this.bitmap = Bitmap.createScaledBitmap(this.originalBitmap, this.width, this.height, true);

                if(!doNotAddToCleanUpPool) {
                    BitmapCache.bitmaps.add(this.bitmap);
                    this.bitmaps.add(this.bitmap);
                }
            }
            // Afterwards originalBitmap is null, so any later stretchCenter, resize or scale
            // returns at once. If no new bitmap was made above, bitmap may still be the original
            // and is recycled with it, and draw then skips it.
            if (doNotAddToCleanUpPool) {
                this.originalBitmap.recycle();
                this.originalBitmap = null;
            }
        }
        this.srcRect.right = this.width;
        this.srcRect.bottom = this.height;
    }

    /**
     * Uses the current width and height; draw maps all of srcRect onto dstRect, so call this again
     * after any size change.
     */
    public final void setPosition(int left, int top) {
        this.dstRect.left = left;
        this.dstRect.top = top;
        this.dstRect.right = this.width + this.dstRect.left;
        this.dstRect.bottom = this.height + this.dstRect.top;
    }

    public final void draw(Canvas canvas) {

        if(this.bitmap == null || this.bitmap == null) {
            return;
        }
        if(this.bitmap.isRecycled()) {
            return;
        }

        canvas.drawBitmap(this.bitmap, this.srcRect, this.dstRect, this.paint);
    }


    /**
     * Writes the bitmap's pixels to a memory-mapped temporary file in external storage and reads
     * them back into a new mutable bitmap with the same config. cachedWidth and cachedHeight must
     * match the argument's size for the rows to line up. On an exception it returns whichever
     * bitmap it held at that point.
     */
    private static Bitmap copyViaMappedFile(Bitmap bitmap) {
        int width;
        int height;
        Bitmap targetBitmap = bitmap;
        File file = null;

        try {
            file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
            FileChannel channel;
            MappedByteBuffer mappedByteBuffer;

            width = cachedWidth;
            height = cachedHeight;
            Bitmap.Config config = targetBitmap.getConfig();
            channel = randomAccessFile.getChannel();
            mappedByteBuffer = channel.map(FileChannel.MapMode.READ_WRITE, 0L, targetBitmap.getRowBytes() * height);
            targetBitmap.copyPixelsToBuffer(mappedByteBuffer);
            targetBitmap = Bitmap.createBitmap(width, height, config);
            ((Buffer) mappedByteBuffer).position(0);
            // copyPixelsToBuffer left the position at the end of the data, so it is rewound first;
            // otherwise there would be nothing left to read.
            targetBitmap.copyPixelsFromBuffer(mappedByteBuffer);
            channel.close();
            randomAccessFile.close();
            file.delete();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return targetBitmap;
    }


}
