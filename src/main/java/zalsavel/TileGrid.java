/*
 * The constructor sizes the grid, creates one Tile per cell row by row, and queues a job on a
 * shared single-thread executor. That job decodes each tile in order and increments readyCount.
 * drawFading maps each tile's part of the image into the target rectangle and draws the inner
 * region of its texture, optionally blended towards a colour. recycle clears source, which stops
 * the job between tiles and makes later decodes return null, and then recycles every tile. Because
 * all grids share one cutter thread, a new grid waits behind earlier ones.
 */
package zalsavel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A bitmap cut into tiles of at most CONTENT_SIZE pixels a side, each uploaded as its own
 * texture with a one-pixel border copied from its neighbours (so that filtering at tile edges
 * blends with the right pixels). The tiles are cut on a background thread; readyCount counts the
 * tiles cut so far, and the grid can be drawn once it equals allTiles.length.
 */
public final class TileGrid {
    /**
     * 254 plus a one-pixel border on each side gives 256, a power of two, so Texture.setSize makes
     * the texture exactly as large as the tile bitmap.
     */
    private static final int CONTENT_SIZE = 254;
    private static final int BORDER = 1;
    private static final int TILE_SIZE = CONTENT_SIZE + 2 * BORDER;
    /**
     * One thread for all grids, so cutting jobs run one at a time in the order the grids were
     * created.
     */
    private static final ExecutorService cutter = Executors.newSingleThreadExecutor();

    public final Tile[] allTiles;
    /**
     * volatile so the render thread sees the count the cutter writes. Only the cutter thread
     * increments it, so the ++ is not contended.
     */
    public volatile int readyCount;
    // Scratch rectangles for drawing, used only on the render thread.
    public final RectF tileRect = new RectF();
    public final RectF drawRect = new RectF();

    private final int width;
    private final int height;
    /**
     * volatile so the cutter thread sees recycle's null before its next tile.
     */
    private volatile Bitmap source;

    /**
     * One tile. width and height are the size of its part of the image, offsetX and offsetY where
     * that part starts; the tile's bitmap holds the part at (1, 1) inside the border.
     */
    public static final class Tile extends AsyncBitmapTask {
        public final int offsetX;
        public final int offsetY;
        public final int width;
        public final int height;
        private final TileGrid grid;

        Tile(TileGrid grid, int offsetX, int offsetY, int width, int height) {
            this.grid = grid;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.width = width;
            this.height = height;
            // Every tile is TILE_SIZE square, even at the right or bottom edge where its part of
            // the image is smaller; the rest stays transparent.
            setSize(TILE_SIZE, TILE_SIZE);
        }

        @Override
        protected synchronized Bitmap getBitmap() {
            return super.getBitmap();
        }

        @Override
        protected Bitmap decodeBitmap() {
            Bitmap image = grid.source;
            if (image == null || image.isRecycled()) {
                return null;
            }
            // The pool may return null. A pooled bitmap still holds an old tile's pixels, so it is
            // cleared to transparent first.
            Bitmap tile = PoolProvider.getBitmapPool().get(TILE_SIZE, TILE_SIZE, Bitmap.Config.ARGB_8888);
            if (tile == null) {
                tile = Bitmap.createBitmap(TILE_SIZE, TILE_SIZE, Bitmap.Config.ARGB_8888);
            } else {
                tile.eraseColor(0);
            }
            Canvas canvas = new Canvas(tile);
            // Draw the image so that this tile's part lands at (BORDER, BORDER); the pixels around
            // it become the border.
            canvas.drawBitmap(image, BORDER - offsetX, BORDER - offsetY, null);
            return tile;
        }

        @Override
        protected void recycleBitmap(Bitmap bitmap) {
            // During a finalizer the bitmap is not returned to the pool but simply left alone.
            if (Texture.inFinalizer.get() == null) {
                PoolProvider.getBitmapPool().release(bitmap);
            }
        }
    }

    public TileGrid(Bitmap bitmap) {
        this.source = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        // This is ceiling division: a 600-pixel width gives (600 + 253) / 254 = 3 columns, with
        // content widths 254, 254 and 92.
        int columns = (width + CONTENT_SIZE - 1) / CONTENT_SIZE;
        int rows = (height + CONTENT_SIZE - 1) / CONTENT_SIZE;
        allTiles = new Tile[columns * rows];
        int n = 0;
        // The loops step by CONTENT_SIZE in the same row-major order as the column and row counts,
        // so n ends exactly at allTiles.length.
        for (int y = 0; y < height; y += CONTENT_SIZE) {
            for (int x = 0; x < width; x += CONTENT_SIZE) {
                Tile tile = new Tile(this, x, y, Math.min(CONTENT_SIZE, width - x), Math.min(CONTENT_SIZE, height - y));
                // All tiles share the opacity of the source, which depends only on whether the
                // source has an alpha channel.
                tile.setOpaque(!bitmap.hasAlpha());
                allTiles[n++] = tile;
            }
        }
        cutter.execute(new Runnable() {
            @Override
            public void run() {
                for (Tile tile : allTiles) {
                    // Checked before each tile, so recycle stops the job at the next tile rather
                    // than in the middle of one.
                    if (source == null) {
                        return;
                    }
                    // Called only for its effect on the tile; the returned bitmap is not used
                    // here.
                    tile.getBitmap();
                    readyCount++;
                }
            }
        });
    }

    /**
     * Maps source (in the image starting at sourceLeft, sourceTop) into output, for an image drawn
     * at targetLeft, targetTop with the given scales.
     */
    public static void mapRect(RectF output, RectF source, float sourceLeft, float sourceTop,
            float targetLeft, float targetTop, float scaleX, float scaleY) {
        // For example, source.left 254, sourceLeft 0, targetLeft 10 and scaleX 0.5 give 10 + 127 =
        // 137.
        output.set(targetLeft + (source.left - sourceLeft) * scaleX,
                targetTop + (source.top - sourceTop) * scaleY,
                targetLeft + (source.right - sourceLeft) * scaleX,
                targetTop + (source.bottom - sourceTop) * scaleY);
    }

    public void draw(GLCanvas canvas, int x, int y, int w, int h) {
        drawFading(canvas, 0, 0.0f, x, y, w, h);
    }

    /**
     * Draws the whole image into x, y, w, h, mixed towards color by ratio (0 draws only the
     * image).
     */
    public void drawFading(GLCanvas canvas, int color, float ratio, int x, int y, int w, int h) {
        // For example, a 600-pixel-wide image drawn with w 300 gives scaleX 0.5, so the tile at
        // offset 254 covers x + 127 to x + 254.
        float scaleX = (float) w / width;
        float scaleY = (float) h / height;
        // Shares its lock with recycle, so a grid is never drawn while its tiles are being
        // recycled.
        synchronized (allTiles) {
            for (Tile tile : allTiles) {
                // First the tile's part in image coordinates, which is what mapRect expects.
                tileRect.set(0, 0, tile.width, tile.height);
                tileRect.offset(tile.offsetX, tile.offsetY);
                mapRect(drawRect, tileRect, 0, 0, x, y, scaleX, scaleY);
                // Into the tile's own coordinates, inside its border.
                tileRect.offset(BORDER - tile.offsetX, BORDER - tile.offsetY);
                // A ratio of 0 or below takes the plain region draw with no blending.
                if (ratio > 0.0f) {
                    canvas.drawTile(tile, color, ratio, tileRect, drawRect);
                } else {
                    canvas.drawTextureRegion(tile, tileRect, drawRect);
                }
            }
        }
    }

    /**
     * Frees every tile and stops cutting. The grid is not drawn afterwards.
     */
    public void recycle() {
        // Cleared before taking the lock, so the cutter stops at its next tile even while a draw
        // holds allTiles.
        source = null;
        synchronized (allTiles) {
            for (Tile tile : allTiles) {
                tile.recycle();
            }
        }
    }
}
