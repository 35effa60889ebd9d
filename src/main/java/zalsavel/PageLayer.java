/*
 * Renders the current page in two layers. The PageImage is stretched over the page's full size,
 * and sharp tiles decoded from the model are drawn over the visible part. Each setPosition call
 * picks a subsampling level and queues the missing tiles on a single decoder thread; finished
 * tiles land in the tiles map and request a redraw. The tiles map, queued and generation are
 * shared with that thread under the tiles monitor, and image under lock. freeTiles bumps
 * generation, so decodes started for an earlier page are thrown away.
 */
package zalsavel;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Draws the current page: its screen nail (image) scaled to the page's place, and, when the page
 * is zoomed in beyond the screen nail's resolution, tiles of the full-size image decoded by the
 * model over it. setPosition() tells which image point (centerX, centerY) is at the centre of the
 * view at which scale; tiles are decoded in the background at the level (a power-of-two
 * subsampling) that fits the scale, nearest to the reading start first.
 */
public final class PageLayer extends GLView {
    /**
     * The edge, in output pixels, of every decoded tile. At level L a tile covers TILE_SIZE << L
     * image pixels, for example 1024 at level 2.
     */
    private static final int TILE_SIZE = 256;

    /**
     * Where the full-size image of the current page comes from.
     */
    public interface Callback {
        /**
         * Size of the full image of the current page, or 0 when unknown.
         */
        int getImageWidth();

        int getImageHeight();

        /**
         * A tileSize square of the full image starting at (x, y), subsampled by 2^level, or null
         * when the page has no full image to decode from.
         */
        Bitmap getTile(int level, int x, int y, int tileSize);
    }

    /**
     * One decoded tile of the full image.
     */
    public static final class Tile extends AsyncBitmapTask {
        final int level;
        final int x;
        final int y;
        private final Bitmap content;

        Tile(int level, int x, int y, Bitmap content) {
            this.level = level;
            this.x = x;
            this.y = y;
            this.content = content;
            setSize(content.getWidth(), content.getHeight());
        }

        @Override
        protected Bitmap getBitmap() {
            // Once content has been recycled, the tile has no bitmap to give.
            return content.isRecycled() ? null : content;
        }

        @Override
        protected void recycleBitmap(Bitmap bitmap) {
            // Kept until the tile is dropped, so it can be uploaded again after a context loss.
        }

        void free() {
            recycle();
            // The texture is released first; the bitmap goes back to the shared pool only while
            // Texture.inFinalizer is unset.
            if (Texture.inFinalizer.get() == null) {
                PoolProvider.getBitmapPool().release(content);
            }
        }
    }

    /**
     * Guards only the image reference: readers copy it under the lock and then work with the copy.
     */
    public final Object lock = new Object();
    public PageImage image;
    public Callback model;
    /**
     * The full image size in image pixels, which is the unit of centerX, centerY and tile
     * positions; 0 while unknown.
     */
    public int imageWidth;
    public int imageHeight;

    /**
     * Decoded tiles by key(level, x, y). The decoder thread writes them and render reads them,
     * always under the tiles monitor.
     */
    private final HashMap<Long, Tile> tiles = new HashMap<>();
    /**
     * Keys handed to the decoder and not yet finished, so that a tile is never queued twice.
     */
    private final ArrayList<Long> queued = new ArrayList<>();
    /**
     * A single thread, so tiles decode one at a time in the order they were queued.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final RectF source = new RectF();
    private final RectF target = new RectF();
    private int centerX;
    private int centerY;
    /**
     * View pixels per image pixel.
     */
    private float scale = 1.0f;
    /**
     * Only tiles of this level are drawn; tiles of other levels stay in the map until freeTiles.
     */
    private int level;
    private boolean rightToLeft;
    private boolean active = true;
    // Changes whenever the tiles become invalid; decodes of an older generation are dropped.
    private int generation;

    /**
     * The layer belongs to the viewer's page view; it needs nothing from the viewer itself.
     */
    public PageLayer(PhotoViewer viewer) {
    }

    private static long key(int level, int x, int y) {
        // Packs the level into bits 58 and up, the tile column into bits 29 to 57 and the tile row
        // into the low bits. Level 1 at x=512, y=1024 gives (1<<58) | (2<<29) | 4.
        return ((long) level << 58) | ((long) (x / TILE_SIZE) << 29) | (y / TILE_SIZE);
    }

    /**
     * Forgets the page: no image, no tiles, no size.
     */
    public void reset() {
        synchronized (lock) {
            image = null;
        }
        // Tiles are freed after the image is cleared, so render finds no image and stops before it
        // reaches stale tiles.
        freeTiles();
        imageWidth = 0;
        imageHeight = 0;
    }

    /**
     * Shows the given screen nail. The size is the full image's when the model knows it,
     * otherwise the screen nail's.
     */
    public void setImage(PageImage image) {
        synchronized (lock) {
            this.image = image;
        }
        freeTiles();
        readSize();
    }

    private void readSize() {
        PageImage current;
        synchronized (lock) {
            current = image;
        }
        // The model's size wins, so image coordinates and tile positions refer to the full image.
        // The screen nail's size is used only when the model reports 0 in either dimension.
        if (model != null && model.getImageWidth() > 0 && model.getImageHeight() > 0) {
            imageWidth = model.getImageWidth();
            imageHeight = model.getImageHeight();
        } else if (current != null) {
            imageWidth = current.getWidth();
            imageHeight = current.getHeight();
        } else {
            imageWidth = 0;
            imageHeight = 0;
        }
    }

    /**
     * The model's page changed: the size is read again and the tiles of the old page dropped.
     */
    public void refresh() {
        // Tiles are freed before the size is read again, because tiles of the old page would be
        // placed with the new size.
        freeTiles();
        readSize();
        if (surface != null) {
            surface.requestRender();
        }
    }

    /**
     * In right-to-left reading the tiles on the right are decoded first.
     */
    public void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    /**
     * Places image point (x, y) at the centre of the view, drawn at the given scale, and queues
     * the tiles this makes visible.
     */
    public void setPosition(int x, int y, float scale) {
        this.centerX = x;
        this.centerY = y;
        this.scale = scale;
        int newLevel = 0;
        // Picks the largest level up to 6 whose subsampling keeps scale * 2^level at or below 1.
        // Scale 0.3 gives level 1 (0.6, then 1.2 stops the loop); scale 0.25 gives level 2; any
        // scale of 1 or more gives level 0.
        while (newLevel < 6 && scale * (1 << (newLevel + 1)) <= 1.0f) {
            newLevel++;
        }
        level = newLevel;
        queueVisibleTiles();
    }

    /**
     * Drops every tile; used while the viewer is paused.
     */
    public void freeTextures() {
        // Clearing active first stops queueVisibleTiles from queueing new decodes while the layer
        // is paused.
        active = false;
        freeTiles();
    }

    /**
     * Allows decoding again after freeTextures(); the visible tiles come back on the next draw.
     */
    public void prepareTextures() {
        active = true;
        queueVisibleTiles();
    }

    private void freeTiles() {
        synchronized (tiles) {
            // Bumping generation under the same monitor makes every decode already queued or
            // running discard its result.
            generation++;
            for (Tile tile : tiles.values()) {
                tile.free();
            }
            tiles.clear();
            queued.clear();
        }
    }

    /**
     * Whether the screen nail is too coarse for the scale, so tiles are worth decoding.
     */
    private boolean needsTiles() {
        PageImage current;
        synchronized (lock) {
            current = image;
        }
        // Tiles are used only when the drawn width beats the screen nail's width by more than 20
        // percent. A 2000-pixel image at scale 0.7 draws 1400 pixels; with a 1000-pixel screen
        // nail, 1400 > 1200, so tiles are decoded.
        return current != null && imageWidth > 0 && scale * imageWidth > current.getWidth() * 1.2f;
    }

    private void queueVisibleTiles() {
        // Nothing is queued before layout, when the width is 0, without a model, or while paused.
        if (!active || model == null || getWidth() == 0 || !needsTiles()) {
            return;
        }
        // The visible image rectangle is the view size divided by scale around the centre, clamped
        // to the image. A 1080-wide view at scale 1 centred on x=1000 spans 460 to 1540; with size
        // 256 the columns start at 256 and end at 1280, five tiles.
        int size = TILE_SIZE << level;
        // The visible part of the image, in image pixels.
        int left = Math.max(0, (int) (centerX - getWidth() / 2f / scale));
        int top = Math.max(0, (int) (centerY - getHeight() / 2f / scale));
        int right = Math.min(imageWidth, (int) Math.ceil(centerX + getWidth() / 2f / scale));
        int bottom = Math.min(imageHeight, (int) Math.ceil(centerY + getHeight() / 2f / scale));
        final int tileLevel = level;
        synchronized (tiles) {
            // Rows and columns start at multiples of size, so tile origins always line up with
            // key().
            for (int ty = top / size * size; ty < bottom; ty += size) {
                int startX = left / size * size;
                int endX = (right - 1) / size * size;
                for (int i = 0; startX + i * size <= endX; i++) {
                    // Right-to-left reading walks each row from endX leftwards, so the right side
                    // is decoded first; rows always run top to bottom.
                    final int tx = rightToLeft ? endX - i * size : startX + i * size;
                    final int tyFinal = ty;
                    final long key = key(tileLevel, tx, ty);
                    if (tiles.containsKey(key) || queued.contains(key)) {
                        continue;
                    }
                    queued.add(key);
                    // The generation is captured now; decodeTile compares it to tell whether the
                    // page changed while the job waited.
                    final int tileGeneration = generation;
                    decoder.execute(new Runnable() {
                        @Override
                        public void run() {
                            decodeTile(tileGeneration, key, tileLevel, tx, tyFinal);
                        }
                    });
                }
            }
        }
    }

    private void decodeTile(int tileGeneration, long key, int tileLevel, int x, int y) {
        // The model is read once, so the decode uses one callback even if the field changes
        // meanwhile.
        Callback source = model;
        synchronized (tiles) {
            // Checked before the slow getTile call so that stale jobs cost nothing.
            if (tileGeneration != generation) {
                return;
            }
        }
        Bitmap bitmap = source != null ? source.getTile(tileLevel, x, y, TILE_SIZE) : null;
        synchronized (tiles) {
            // The key leaves queued even when no bitmap came back, so the tile can be queued again
            // later.
            queued.remove(Long.valueOf(key));
            if (bitmap == null) {
                return;
            }
            Tile tile = new Tile(tileLevel, x, y, bitmap);
            // Checked again after decoding, because freeTiles may have run while getTile was
            // working; a stale tile is freed at once.
            if (tileGeneration != generation) {
                tile.free();
                return;
            }
            tile.setOpaque(!bitmap.hasAlpha());
            tiles.put(key, tile);
        }
        if (surface != null) {
            surface.requestRender();
        }
    }

    @Override
    public void render(GLCanvas canvas) {
        PageImage current;
        synchronized (lock) {
            current = image;
        }
        if (current == null || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        // The origin places image point (centerX, centerY) at the view centre: in a 1080-wide view
        // at scale 2 with centerX 300, left = 540 - 600 = -60.
        float left = getWidth() / 2f - centerX * scale;
        float top = getHeight() / 2f - centerY * scale;
        // The screen nail is stretched to the full image size at the current scale, so the tiles
        // drawn next line up with it.
        current.draw(canvas, Math.round(left), Math.round(top), Math.round(imageWidth * scale), Math.round(imageHeight * scale));
        synchronized (tiles) {
            for (Tile tile : tiles.values()) {
                if (tile.level != level) {
                    continue;
                }
                int covered = TILE_SIZE << tile.level;
                // Edge tiles are clipped to the image: at level 0 with an image 1000 wide, the
                // tile at x=768 covers 232 pixels, not 256.
                int w = Math.min(covered, imageWidth - tile.x);
                int h = Math.min(covered, imageHeight - tile.y);
                // The source rectangle is in tile-bitmap pixels, so the covered width is divided
                // by 2^level.
                source.set(0, 0, (float) w / (1 << tile.level), (float) h / (1 << tile.level));
                target.set(left + tile.x * scale, top + tile.y * scale, left + (tile.x + w) * scale, top + (tile.y + h) * scale);
                // Tiles wholly outside the view are skipped.
                if (target.right > 0 && target.left < getWidth() && target.bottom > 0 && target.top < getHeight()) {
                    canvas.drawTextureRegion(tile, source, target);
                }
            }
        }
    }
}
