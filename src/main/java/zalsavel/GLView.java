/*
 * A node in a tree of views drawn onto a GLCanvas. addChild links parent and child, and attach or
 * addChild hands the root's RenderSurface to every node below. render draws the view's own
 * transition and transform and then each child, shifting the canvas into the child's bounds minus
 * this view's scroll. dispatchTouchEvent walks the same tree in reverse drawing order. On a down
 * event it finds a child that accepts the event and remembers it, so later moves, ups and cancels
 * go straight to that child. layout stores new bounds and calls onLayout, forcing it when the size
 * changed.
 */
package zalsavel;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.zalsavel.mangarock.viewer.ui.GLRootView;

import java.util.ArrayList;

@SuppressLint("WrongCall")
public class GLView {
	/**
	 * Set only by addChild; attach and detach require it to be null, so they work only on the
	 * root.
	 */
	protected GLView parent;
	/**
	 * Expressed in the parent's coordinates: the parent translates the canvas and offsets touch
	 * events by left and top before handing them to this view.
	 */
	protected final Rect bounds = new Rect();
	/**
	 * When non-null, this matrix is multiplied onto the canvas for the whole of render and removed
	 * by a matching restore at its end.
	 */
	public float[] transform;

	// Children with bit 1 set are drawn only while animating and receive no touch events.
	private int flags = 0;

	/**
	 * The same object is shared by every attached node; it is asked to render again while a
	 * transition or child animation is still running.
	 */
	public RenderSurface surface;
	private ArrayList<GLView> children;

	private IntAnimation animation;

	private Transition transition;
	/**
	 * The child that accepted the last down event; it gets every later event until an up or cancel
	 * clears it.
	 */
	private GLView touchTarget;
	private int pressedIndex = -1;
	private int touchIndex = -1;
	protected final Rect contentBounds = new Rect();
	protected int scrollY = 0;
	protected int scrollX = 0;
	protected int extraFlags = 0;
	protected int layer = 0;
	protected int order = 0;
	protected int mode = 0;
	// ARGB color the surface is cleared to before a root view is drawn.
	public int backgroundColor = 0xff000000;

	/**
	 * Precondition: this is a root with no surface yet; the surface then spreads to all
	 * descendants.
	 */
	public final void attach(GLRootView gLRootView) {
		Assertions.check(parent == null && surface == null);
		attachSurface(gLRootView);
	}
	/**
	 * Clears the surface in the whole subtree, since detachSurface recurses before clearing each
	 * node's own field.
	 */
	public final void detach() {
		Assertions.check(parent == null && surface != null);
		int size = children == null ? 0 : children.size();
		for (int i = 0; i < size; i++) {
			if (children == null) {
				throw new ArrayIndexOutOfBoundsException(i);
			}
			children.get(i).detachSurface();
		}
		surface = null;
	}
	public final  void addChild(GLView gLView) {
		// A view can belong to only one parent; a second addChild on the same view throws.
		if (gLView.parent != null) {
			throw new IllegalStateException();
		}
		if (children == null) {
			children = new ArrayList<GLView>();
		}
		children.add(gLView);
		gLView.parent = this;
		// A child added to an already attached tree gets the surface at once, along with its own
		// children.
		if (surface != null) {
			gLView.attachSurface(surface);
		}
	}
	public final int getWidth() {
		return bounds.right - bounds.left;
	}

	public final int getHeight() {
		return bounds.bottom - bounds.top;
	}

	/**
	 * Canvas stack order: optional transform save, then a save around the children, then the
	 * restores in reverse order. Each restore must stay paired with its save, or the parent's
	 * later translations land in the wrong place.
	 */
	public void render(GLCanvas gLCanvas) {
		int i;
		int size;
		Transition mTransition = null;
		if (this.transition != null && this.transition.update(Clock.now)) {
			if (this.surface != null) {
				this.surface.requestRender();
			}
			// i is set when the transition advanced this frame and its startTime is not -2. It
			// gates the centred scale, the alpha and the out pass below.
			i = this.transition.startTime != -2 ? 1 : 0;
		} else {
			i = 0;
		}
		if (this.transform != null) {
			gLCanvas.save();
			gLCanvas.multiplyMatrix(this.transform);
		}
		// The in pass runs whenever a transition is set and its startTime is not -2, even on a
		// frame where update returned false.
		if (this.transition != null && (this.transition.startTime != -2 ? 1 : 0) != 0) {
			mTransition = this.transition;
			if (mTransition.inDuration > 0.0f) {
				mTransition.apply(this, gLCanvas, mTransition.inDuration, mTransition.inAmount, true);
			}
		}
		// This save lets the restore after the children undo the scale and alpha applied here, so
		// they reach the children only.
		gLCanvas.save();
		if (i != 0) {
			mTransition = this.transition;
			// Scaling about the centre: for a 200 by 100 view the canvas moves to (100, 50),
			// scales, then moves back, so the centre point stays put.
			int i1 = (this.bounds.right - this.bounds.left) / 2;
			int i2 = (this.bounds.bottom - this.bounds.top) / 2;
			gLCanvas.translate((float) i1, (float) i2);
			gLCanvas.scale(mTransition.scale, mTransition.scale, 1.0f);
			gLCanvas.translate((float) (-i1), (float) (-i2));
			gLCanvas.setAlpha(mTransition.alpha);
		}
		size = this.children == null ? 0 : this.children.size();
		for (int i3 = 0; i3 < size; i3++) {
			if (this.children == null) {
				throw new ArrayIndexOutOfBoundsException(i3);
			}
			renderChild(gLCanvas, this.children.get(i3));
		}
		gLCanvas.restore();
		// The out pass runs only when the transition advanced this frame, after the children's
		// scale and alpha have been undone.
		if (i != 0) {
			mTransition = this.transition;
			if (mTransition.outDuration > 0.0f) {
				mTransition.apply(this, gLCanvas, mTransition.outDuration, mTransition.outAmount, false);
			}
		}
		if (this.transform != null) {
			gLCanvas.restore();
		}
	}

	protected final void renderChild(GLCanvas gLCanvas, GLView gLView) {
		// A child with flag bit 1 is drawn only while it has an animation. Once update returns
		// false the animation is dropped, and the child is skipped from the next frame on.
		if (((gLView.flags & 1) != 0 ? 1 : 0) == 0 || gLView.animation != null) {
			// Child offset inside this view's scrolled content: a child at left 50 with scrollX 20
			// is drawn 30 pixels from this view's left edge.
			int i = gLView.bounds.left - this.scrollX;
			int i2 = gLView.bounds.top - this.scrollY;
			gLCanvas.translate((float) i, (float) i2);
			IntAnimation intAnimation = gLView.animation;
			if (intAnimation != null) {
				gLCanvas.setColor(intAnimation.getDuration());
				// A true result means the animation continues, so another frame is requested;
				// false ends it here.
				if (intAnimation.update(Clock.now)) {
					if (this.surface != null) {
						this.surface.requestRender();
					}
				} else {
					gLView.animation = null;
				}
			}
			gLView.render(gLCanvas);
			if (intAnimation != null) {
				gLCanvas.restore();
			}
			// Undoing the translation returns the canvas to this view's origin before the next
			// sibling is drawn.
			gLCanvas.translate((float) (-i), (float) (-i2));
		}
	}

	protected boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * With z set, the event must fall inside the child's bounds. The event is shifted into the
	 * child's coordinates and shifted back whatever the result, so the caller's event is
	 * unchanged. For example, a point at (120, 80) reaches a child whose bounds start at (100, 50)
	 * as (20, 30).
	 */
	private static boolean dispatchToChild(MotionEvent motionEvent, int i, int i2, GLView gLView,
	        boolean z) {
		Rect rect = gLView.bounds;
		int i3 = rect.left;
		int i4 = rect.top;
		if (!z || rect.contains(i, i2)) {
			motionEvent.offsetLocation((float) (-i3), (float) (-i4));
			if (gLView.dispatchTouchEvent(motionEvent)) {
				motionEvent.offsetLocation((float) i3, (float) i4);
				return true;
			}
			motionEvent.offsetLocation((float) i3, (float) i4);
			return false;
		}
		return false;
	}

	public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
		int x = (int) motionEvent.getX();
		int y = (int) motionEvent.getY();
		int action = motionEvent.getAction();
		if (this.touchTarget != null) {
			// A new down while a target is still held sends that target a cancel copy (action 3),
			// then clears it and hit-tests again.
			if (action == 0) {
				MotionEvent obtain = MotionEvent.obtain(motionEvent);
				obtain.setAction(3);
				dispatchToChild(obtain, x, y, this.touchTarget, false);
				this.touchTarget = null;
			} else {
				// Events after the down bypass hit testing and count as handled even if the target
				// returns false.
				dispatchToChild(motionEvent, x, y, this.touchTarget, false);
				if (action == 3 || action == 1) {
					this.touchTarget = null;
				}
				return true;
			}
		}
		if (action == 0) {
			int size = this.children == null ? 0 : this.children.size();
			// Children are tried from last to first, so the one drawn last, on top, gets the first
			// chance at the down.
			for (int i = size - 1; i >= 0; i--) {
				if (this.children == null) {
					throw new ArrayIndexOutOfBoundsException(i);
				}
				GLView gLView = (GLView) this.children.get(i);
				if ((gLView.flags & 1) == 0
				        && dispatchToChild(motionEvent, x, y, gLView, true)) {
					this.touchTarget = gLView;
					return true;
				}
			}
		}
		// Reached for a down that no child took, and for any non-down event when there is no
		// target.
		return onTouchEvent(motionEvent);
	}

	public final void layout(int i, int i2, int i3, int i4, boolean forceLayout) {
		// An unchanged size still lays out when the caller forces it; a size change always forces
		// it.
		forceLayout = updateBounds(i, i2, i3, i4) || forceLayout;
		// Masking with -5 clears only bit 4 of flags.
		this.flags &= -5;
		onLayout(forceLayout, i, i2, i3, i4);
	}

	private boolean updateBounds(int i, int i2, int i3, int i4) {
		// Only a change of size counts, not position: moving from (0, 0, 100, 50) to (10, 10, 110,
		// 60) keeps 100 by 50 and returns false.
		boolean z = i3 - i != this.bounds.right - this.bounds.left
		        || i4 - i2 != this.bounds.bottom - this.bounds.top;
		this.bounds.set(i, i2, i3, i4);
		return z;
	}

	protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
	}

	private void attachSurface(RenderSurface renderSurface) {
		this.surface = renderSurface;
		int size = this.children == null ? 0 : this.children.size();
		for (int i = 0; i < size; i++) {
			if (this.children == null) {
				throw new ArrayIndexOutOfBoundsException(i);
			}
			((GLView) this.children.get(i)).attachSurface(this.surface);
		}
	}

	private void detachSurface() {
		int size = this.children == null ? 0 : this.children.size();
		for (int i = 0; i < size; i++) {
			if (this.children == null) {
				throw new ArrayIndexOutOfBoundsException(i);
			}
			((GLView) this.children.get(i)).detachSurface();
		}
		this.surface = null;
	}
	
}
