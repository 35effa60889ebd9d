/*
 * Sizes and draws a tiled image on a GL canvas, and recycles its tiles and bitmap. startTime is
 * the state that draw, drawTiles and needsRedraw share: draw moves it from -1 to ANIMATION_START
 * on the first unready frame and to Clock.now on the first ready one, drawTiles may set it to
 * Clock.now, and needsRedraw sets ANIMATION_DONE once the fade time has passed.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;

/**
 * Draws a tiled image. A spinner shows on the background color until every tile is ready, then the
 * tiles fade in over ANIMATION_DURATION units of Clock.now.
 */
public final class TiledScreenNail implements NailImage
{
	/**
	 * Longest side fitSize allows; setMaxSize changes it only for nails sized afterwards.
	 */
	private static int maxSize = 640;
	private static final int ANIMATION_DURATION = 180;
	private static int backgroundColor = 0xff222222;

	ILogger logger = Logger.getLogger();

	public int width;
	public int height;
	public Bitmap bitmap;
	public TileGrid tiles;

	/**
	 * Decoded once, on the first spinner frame of any instance, and shared by all of them.
	 */
	private static BitmapTexture spinnerTexture;
	private static final int SPINNER_SPEED = 8;
	private static boolean spinnerEnabled = true;
	/**
	 * Advances SPINNER_SPEED degrees per spinner frame, wrapping at 360, so 45 frames make one
	 * turn.
	 */
	private int spinAngle = 0;

	// -1: nothing drawn yet, -2: waiting for the tiles, -3: fade-in finished, otherwise the fade-in start time
	private long startTime = -1;
	private static final long ANIMATION_START = -2;
	private static final long ANIMATION_DONE = -3;

	/**
	 * Sets only the size; tiles stays null, so draw shows the spinner until a grid is assigned.
	 */
	public TiledScreenNail(int width, int height)
	{
		fitSize(width, height);
	}

	public TiledScreenNail(Bitmap bitmap)
	{
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		this.bitmap = bitmap;
		// The grid exists at once, yet draw still waits until readyCount equals the tile count.
		tiles = new TileGrid(bitmap);
	}

	public static void resetBackgroundColor(int color)
	{
		backgroundColor = 0xff333333;
	}

	public static void setMaxSize(int size)
	{
		maxSize = size;
	}

	public static void resetAnimation()
	{
		spinnerEnabled = true;
	}

	public static void recycleBitmap(ReusableBitmapPool pool, Bitmap bitmap)
	{
		// A null pool or bitmap makes this a no-op.
		if (pool == null)
			return;
		if (bitmap == null)
			return;
		pool.release(bitmap);
	}

	@Override
	public final int getWidth()
	{
		return width;
	}

	@Override
	public final int getHeight()
	{
		return height;
	}

	public void fitSize(int width, int height)
	{
		// A zero side falls back to maxSize by three quarters of it, 640 by 480 at the default.
		if (width == 0 || height == 0)
		{
			width = maxSize;
			height = maxSize * 3 / 4;
		}
		// The scale is capped at 1, so images only shrink: 1280x960 gives f = 640/1280 = 0.5 and
		// 640x480, while 320x200 gets f = 1 and stays as it is.
		float f = Math.min(1, (float) maxSize / Math.max(width, height));
		this.width = Math.round(width * f);
		this.height = Math.round(height * f);
	}

	@Override
	public final void recycle()
	{
		// Tiles are released before the bitmap returns to the pool, and both fields are cleared so
		// a second recycle does nothing more.
		if (tiles != null)
		{
			tiles.recycle();
			tiles = null;
		}
		recycleBitmap(PoolProvider.getBitmapPool(), bitmap);
		bitmap = null;
	}

	@Override
	public final void draw(GLCanvas canvas, int x, int y, int width, int height)
	{
		// A null grid counts as not ready.
		if (tiles == null || tiles.readyCount != tiles.allTiles.length)
		{
			// Only -1 moves to ANIMATION_START here, marking that an unready frame was drawn.
			if (startTime == -1)
				startTime = ANIMATION_START;
			if (spinnerEnabled)
			{
				spinAngle = (spinAngle + SPINNER_SPEED) % 360;

				if (spinnerTexture == null)
				{
					android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					spinnerTexture = new BitmapTexture(BitmapFactory.decodeResource(App.getInstance().component.getContext().getResources(), R.raw.ic_book_loading, options));
					spinnerTexture.setOpaque(false);
				}
				final int spinnerTOrigin = spinnerTexture.getWidth();
				final int spinnerTHeight = spinnerTexture.getHeight();

				canvas.fillRect(x, y, width, height, backgroundColor);
				canvas.save();
				// Translating to the rectangle's centre and drawing the texture centred on the
				// origin makes the rotation turn the spinner in place.
				canvas.translate((float) (width / 2 + x), (float) (height / 2 + y));
				canvas.rotate(spinAngle, 0, 0, 1);
				canvas.drawTexture(spinnerTexture, -spinnerTOrigin / 2, -spinnerTHeight / 2, spinnerTOrigin, spinnerTHeight);
				canvas.restore();
			}
		}
		else
		{
			// The fade starts on the first ready frame after an unready one; a nail ready on its
			// very first draw keeps -1 and is drawn without a fade.
			if (startTime == ANIMATION_START)
				startTime = Clock.now;
			if (needsRedraw())
			{
				// ratio falls from 1 to 0 during the fade: 90 units after the start it is 1 -
				// 90/180 = 0.5, and the clamp keeps later frames at 0.
				final float ratio = Assertions.clamp((float) (1f - (Clock.now - startTime) / (float) ANIMATION_DURATION), 0.0f, 1.0f);
				tiles.drawFading(canvas, backgroundColor, ratio, x, y, width, height);
			}
			else
				tiles.draw(canvas, x, y, width, height);
		}
	}

	@Override
	public final void drawTiles(GLCanvas canvas, RectF source, RectF target)
	{
		// Only a fully ready grid is drawn tile by tile; otherwise the target is filled with the
		// background color.
		if (tiles != null && tiles.readyCount == tiles.allTiles.length)
		{
			final TileGrid grid = tiles;
			final RectF sourceTile = grid.tileRect;
			final RectF targetTile = grid.drawRect;
			final float sourceLeft = source.left;
			final float sourceTop = source.top;
			final float targetLeft = target.left;
			final float targetTop = target.top;
			// Target size over source size, e.g. a 100-wide source drawn 200 wide gives scaleX 2.
			final float scaleX = target.width() / source.width();
			final float scaleY = target.height() / source.height();
			// Holds the allTiles lock for the whole pass, so code that synchronizes on the same
			// array waits until every tile is drawn.
			synchronized (grid.allTiles)
			{
				final int count = grid.allTiles.length;
				for (int i = 0; i < count; i++)
				{
					final TileGrid.Tile tile = grid.allTiles[i];
					// The grid's shared rectangles are reset for each tile, starting with the
					// tile's bounds in image coordinates.
					sourceTile.set(0, 0, tile.width, tile.height);
					sourceTile.offset(tile.offsetX, tile.offsetY);
					// RectF.intersect clips sourceTile to the requested region and returns false
					// when they don't overlap, so such tiles are skipped.
					if (sourceTile.intersect(source))
					{
						TileGrid.mapRect(targetTile, sourceTile, sourceLeft, sourceTop, targetLeft, targetTop, scaleX, scaleY);
						// move the visible part into the tile's own coordinates, shifted by one pixel
						sourceTile.offset(1 - tile.offsetX, 1 - tile.offsetY);
						canvas.drawTextureRegion(tile, sourceTile, targetTile);
					}
				}
			}
		}
		else
		{
			logger.v("TiledScreenNail", "draw 2");
			// Any negative value becomes Clock.now here, so needsRedraw times the fade from this
			// moment and draw will not restart it.
			if (startTime < 0)
				startTime = Clock.now;
			canvas.fillRect(target.left, target.top, target.width(), target.height(), backgroundColor);
		}
	}

	public final boolean needsRedraw()
	{
		// Any grid not fully ready, a null one included, reports true.
		if (tiles != null && tiles.readyCount == tiles.allTiles.length)
		{
			// Negative means no fade has started, or it has already finished.
			if (startTime < 0)
			{
				return false;
			}
			else if (Clock.now - startTime < ANIMATION_DURATION)
			{
				return true;
			}
			else
			{
				// Marks the fade finished so later calls stop at the negative check.
				startTime = ANIMATION_DONE;
				return false;
			}
		}
		else
			return true;
	}
}
