/*
 * Draws a pull indicator at the top edge of a GL view. It shows an arrow texture that slides in
 * and turns as the pull grows, next to a two-line text label. onPull stores the current pull
 * distance. onRelease starts a linear decay over a releaseDuration of 200 Clock.now units. draw
 * advances that decay, places the arrow and label, and returns whether more frames are needed.
 * setMode picks the side the label sits on and the label rotation, and the constructor applies the
 * initial mode.
 */
package zalsavel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

public final class PageEdgeEffect extends EdgeEffectBase {
	/**
	 * All spacing constants are density pixels converted once through Dimens.dp when the class
	 * loads.
	 */
	private static final int arrowGap = Dimens.dp(15);
	private PhotoViewer viewer;
	private static final int labelTextSize = Dimens.dp(15);
	private static final int topMargin = Dimens.dp(20);
	public static final int glowRadius = Dimens.dp(30);
	/**
	 * Static and shared by every instance; loaded on first construction and marked non-recyclable,
	 * so later instances reuse it.
	 */
	private static BitmapTexture edgeTexture;
	private final Interpolator interpolator;
	private EdgeLabel startLabel;
	private EdgeLabel endLabel;
	private int viewHeight;
	private int viewWidth;
	/**
	 * +1 or -1. It mirrors the arrow's side of centre, the label's side and the sign of the
	 * rotation.
	 */
	private int direction;
	/**
	 * 0 means finished; onRelease sets 3 while the pull decays back to nothing.
	 */
	private int state;
	private int overscroll;
	private int releaseOverscroll;
	/**
	 * Recomputed on each draw from the overscroll; isFlipped reads the last value.
	 */
	private double rotationAngle;

	private long startTime;

	private float releaseDuration;
	ILogger logger = Logger.getLogger();
	
	/**
	 * Renders two centred white text lines into one bitmap, then rotates it by angle so it can
	 * stand sideways or upside down.
	 */
	private static final class EdgeLabel extends AsyncBitmapTask {
		protected Bitmap bitmap;

		public EdgeLabel(String line1, String line2, float angle) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(-1);
			paint.setTextSize((float) PageEdgeEffect.labelTextSize);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setAntiAlias(true);
			Rect bounds = new Rect();
			paint.getTextBounds(line1, 0, line1.length(), bounds);
			int y1 = bounds.height();
			int gap = Dimens.dp(4);
			int h1 = bounds.height();
			int w1 = bounds.width();
			paint.getTextBounds(line2, 0, line2.length(), bounds);
			int w2 = Math.max(w1, bounds.width());
			// Height is both lines' bounds plus a 4 dp gap; width is the wider of the two lines.
			int totalH = (h1 + bounds.height()) + gap;
			int x = w2 / 2;
			Bitmap localBitmap = Bitmap.createBitmap(w2, totalH, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(localBitmap);
			canvas.drawText(line1, (float) x, (float) y1, paint);
			// The second baseline is placed 3 dp above the bottom, leaving room for descenders.
			canvas.drawText(line2, (float) x, (float) (totalH - Dimens.dp(3)), paint);
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			// With a 90 or 270 degree matrix the result's width and height are swapped relative to
			// localBitmap.
			bitmap = Bitmap.createBitmap(localBitmap, 0, 0, localBitmap.getWidth(),
					localBitmap.getHeight(), matrix, true);
			// Marked non-recyclable, since the same label bitmap is drawn on every frame until
			// setMode replaces it.
			setRecyclable(false);
		}

		@Override
		protected final Bitmap getBitmap() {
			return bitmap;
		}
		@Override
		protected final void recycleBitmap(Bitmap bitmap) {
			// The bitmap is recycled only when Texture.inFinalizer holds nothing.
			boolean newerWasReclaimed = Texture.inFinalizer.get() != null;
			if (!newerWasReclaimed) {
				bitmap.recycle();
			}
		}
	}

	public PageEdgeEffect(PhotoViewer viewer, int mode) {
		state = 0;
		direction = 1;
		this.viewer = viewer;
		// Decoded only once; the null check keeps later instances from loading a second copy.
		if (edgeTexture == null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opts.inScaled = true;
			Bitmap edgeBitmap = BitmapFactory.decodeResource(viewer.getResources(),
					R.drawable.about_gplus, opts);
			edgeTexture = new BitmapTexture(edgeBitmap);
			edgeTexture.setRecyclable(false);
		}
		interpolator = new DecelerateInterpolator();
		setMode(mode);
	}

	/**
	 * Modes 1 to 8 choose a direction and a label angle. Modes with 90 or 180 degrees (1, 3, 7, 8)
	 * use direction -1, and modes with 270 or 0 degrees (2, 4, 5, 6) use +1. Modes 2, 3, 6 and 7
	 * use label_wheelinverted as the second line. startLabel always carries label_rtl and endLabel
	 * label_ltr. Any other value changes nothing.
	 */
	public final void setMode(int mode) {
		switch (mode) {
			case 1:
				direction = -1;
				startLabel = new EdgeLabel(viewer.getResources().getString(R.string.label_rtl),
						viewer.getResources().getString(R.string.label_wheel), 90.0f);
				endLabel = new EdgeLabel(viewer.getResources().getString(R.string.label_ltr),
						viewer.getResources().getString(R.string.label_wheel), 90.0f);
				break;
			case 2:
				direction = 1;
				startLabel = new EdgeLabel(viewer.getResources().getString(R.string.label_rtl),
						viewer.getResources().getString(R.string.label_wheelinverted), 270.0f);
				endLabel = new EdgeLabel(viewer.getResources().getString(R.string.label_ltr),
						viewer.getResources().getString(R.string.label_wheelinverted), 270.0f);
				break;
			case 3:
				direction = -1;
				startLabel = new EdgeLabel(viewer.getResources().getString(R.string.label_rtl),
						viewer.getResources().getString(R.string.label_wheelinverted), 90.0f);
				endLabel = new EdgeLabel(viewer.getResources().getString(R.string.label_ltr),
						viewer.getResources().getString(R.string.label_wheelinverted), 90.0f);
				break;
			case 4:
				direction = 1;
				startLabel = new EdgeLabel(viewer.getResources().getString(R.string.label_rtl),
						viewer.getResources().getString(R.string.label_wheel), 270.0f);
				endLabel = new EdgeLabel(viewer.getResources().getString(R.string.label_ltr),
						viewer.getResources().getString(R.string.label_wheel), 270.0f);
				break;
			case 5:
				direction = 1;
				startLabel = new EdgeLabel(viewer.getResources().getString(R.string.label_rtl),
						viewer.getResources().getString(R.string.label_wheel), 0.0f);
				endLabel = new EdgeLabel(viewer.getResources().getString(R.string.label_ltr),
						viewer.getResources().getString(R.string.label_wheel), 0.0f);
				break;
			case 6:
				direction = 1;
				startLabel = new EdgeLabel(viewer.getResources().getString(R.string.label_rtl),
						viewer.getResources().getString(R.string.label_wheelinverted), 0.0f);
				endLabel = new EdgeLabel(viewer.getResources().getString(R.string.label_ltr),
						viewer.getResources().getString(R.string.label_wheelinverted), 0.0f);
				break;
			case 7:
				direction = -1;
				startLabel = new EdgeLabel(viewer.getResources().getString(R.string.label_rtl),
						viewer.getResources().getString(R.string.label_wheelinverted), 180.0f);
				endLabel = new EdgeLabel(viewer.getResources().getString(R.string.label_ltr),
						viewer.getResources().getString(R.string.label_wheelinverted), 180.0f);
				break;
			case 8:
				direction = -1;
				startLabel = new EdgeLabel(viewer.getResources().getString(R.string.label_rtl),
						viewer.getResources().getString(R.string.label_wheel), 180.0f);
				endLabel = new EdgeLabel(viewer.getResources().getString(R.string.label_ltr),
						viewer.getResources().getString(R.string.label_wheel), 180.0f);
				break;
		}
	}
	@Override
	public final void setSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}
	@Override
	public final boolean isFinished() {
		return state == 0;
	}
	@Override
	public final void onPull(float arg5, int overscroll) {
		this.overscroll = overscroll;
		state = 0;
	}
	@Override
	public final void onRelease() {
		// With nothing pulled there is nothing to animate, so the effect finishes at once.
		if (overscroll == 0) {
			state = 0;
		} else {
			// The decay shrinks from this snapshot, not from the live field, which draw overwrites
			// each frame.
			releaseOverscroll = overscroll;
			logger.v("MrEdgeEffect", "MrEdgeEffect OnRelease");
			state = 3;
			startTime = Clock.now;
			releaseDuration = 200f;
		}
	}
	public final boolean isFlipped() {
		// True only while not decaying, with a pull present and the arrow turned a full 180
		// degrees either way.
		return state == 0 && overscroll > 0 && Math.abs(rotationAngle) == 180;
	}
	@Override
	public final void onReleaseAt(int y) {
		onRelease();
	}
	@Override
	public final boolean draw(GLCanvas canvas) {
		// With no pull, nothing is drawn and the current state decides whether frames continue.
		if (overscroll <= 0) {
			return state != 0;
		}
		// Progress of the release, capped at 1: with startTime 1000 and Clock.now 1100, 100 / 200
		// gives 0.5.
		float relativeProgress = Math.min((Clock.now - startTime) / releaseDuration, 1.0f);
		this.interpolator.getInterpolation(relativeProgress);
		switch (state) {
			case 3:
				// Linear decay: a release at 120 drawn at progress 0.5 gives 60; at progress 1 it
				// reaches 0 and the effect finishes.
				overscroll = (int) (releaseOverscroll * (1.0f - relativeProgress));
				if (overscroll <= 0) {
					state = 0;
				}
				break;
			case 4:
				state = 3;
				break;
		}
		float inv_rProgress = 1.0f - relativeProgress;
		// At full progress the state is set to 0 so draw returns false. This also holds during a
		// pull, where startTime is left over from the last release.
		if (inv_rProgress <= 0.001f) {
			state = 0;
		}
		int labelHeight = Math.max(startLabel.getHeight(), endLabel.getHeight());
		// lHeight is the largest side of either label, so both orientations fit the same slot.
		int lHeight = Math.max(labelHeight, Math.max(startLabel.getWidth(), endLabel.getWidth()));
		// arcTop is the resting y of the arrow's top edge, which centres the texture in the label
		// slot below topMargin.
		float arcTop = topMargin + (lHeight - edgeTexture.getHeight()) / 2;
		// The pull must first cover a dead zone of glowRadius plus half the label and texture size
		// difference. Beyond it the arrow turns 1.5 degrees per unit, up to 180. If labelHeight
		// equals the texture width and glowRadius is 60, an overscroll of 100 leaves 40 and turns
		// 60 degrees, times direction.
		double overscrollWithoutGlow = Math.max(0, overscroll
				- (labelHeight - edgeTexture.getWidth()) / 2 - glowRadius);
		rotationAngle = Math.min(180, overscrollWithoutGlow * 1.5) * direction;
		// arcBottom places the arrow fully above the top edge. Adding the overscroll slides it
		// down, and the min with arcTop stops it at its resting spot.
		float arcBottom = (-(lHeight - edgeTexture.getHeight()) / 2 - edgeTexture.getHeight())
				- topMargin;
		float arcY = Math.min(arcTop, arcBottom + overscroll);
		float arcCenterY = edgeTexture.getHeight() / 2 + arcY;
		canvas.save();
		// The arrow is turned about its own centre, which sits arrowGap from the view's horizontal
		// centre on the side opposite the label.
		canvas.translate((float) ((viewWidth / 2) - (arrowGap * direction)), arcCenterY);
		canvas.rotate((float) rotationAngle, 0.0f, 0.0f, 1.0f);
		canvas.drawTexture(edgeTexture, -edgeTexture.getWidth() / 2, -edgeTexture.getHeight() / 2,
				edgeTexture.getWidth(), edgeTexture.getHeight());
		canvas.restore();
		// startLabel appears once the arrow is fully flipped, and throughout a release decay;
		// otherwise endLabel shows.
		EdgeLabel drawable = (isFlipped() || state == 3) ? startLabel : endLabel;
		float transitionZone = (float) (arcY - arcBottom);
		// percent runs from 0 with the arrow hidden to 1 at rest. At 0.5 the label y lies halfway
		// between labelStart, just above the top edge, and its resting y.
		float percent = transitionZone / (arcTop - arcBottom);
		labelHeight = (lHeight - drawable.getHeight()) / 2 + ((int) topMargin);
		int labelStart = -drawable.getHeight() - topMargin;
		int labelY = (int) (labelStart + (labelHeight - labelStart) * percent);
		canvas.drawTexture(drawable,
				(viewWidth / 2)
						+ (Math.max(-1, this.direction - 1) * drawable.getWidth())
						+ (this.direction * arrowGap), labelY, drawable.getWidth(),
				drawable.getHeight());
		// True while the release decay is still running, so the caller keeps requesting frames.
		return this.state != 0;
	}
	@Override
	public final boolean hasOverscroll() {
		return overscroll > 0;
	}
}
