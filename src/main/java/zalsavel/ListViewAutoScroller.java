package zalsavel;

import android.content.res.Resources;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ListView;

/*
 * Android view listener that scrolls a target list view.
 */
public abstract class ListViewAutoScroller implements View.OnTouchListener {
  
  /** The view (eg. listview) to scroll */
  private final View listView;

  /** Ramp and velocity state of the ongoing scrolling */
  private final ScrollState scroller;

  /** Interpolator used to accelerate the edge proximity */
  private final Interpolator interpolator;

  /** Default delay in ms before auto scrolling starts */
  private static final int tapTimeout = ViewConfiguration.getTapTimeout();

  /** The scrolling task */
  private Runnable scrollRunnable;

  /** If the scroller is enabled */
  private boolean enabled;

  /** If currently scrolling */
  private boolean scrolling;

  /** If just started scrolling */
  private boolean justStarted;

  /** If the touch move event is consumed */
  private boolean consumeTouch;

  /** If scrolling was already started during the current gesture */
  private boolean startedScroll;

  /** If a cancel event still has to be sent to the target view */
  private boolean needsCancelEvent;

  /** Detected area: 0=box, 1=box/limited, 2=lines */
  private int edgeType;

  /** Number of ms before auto scroll is triggered */
  private int activationDelay;

  /** The relative edge boundary */
  private float relativeEdges[];

  /** The maximum outer edge boundary */
  private float maximumEdges[];

  /** The relative velocity in relation to the view dimension */
  private float relativeVelocity[];

  /** The minimum absolute velocity */
  private float minimumVelocity[];

  /** The maximum absolute velocity */
  private float maximumVelocity[];

  /**
   * Velocities are stored in px per ms. For example, at density 2 the maximum is (int)(1575*2+0.5)
   * = 3150 px/s, stored as 3.15 px/ms, and the minimum is 630 px/s, stored as 0.63 px/ms.
   */
  public ListViewAutoScroller(ListView listView) {
    relativeEdges  = new float[] { 0f, 0f };
    maximumEdges   = new float[] { Float.MAX_VALUE, Float.MAX_VALUE };
    relativeVelocity = new float[] { 0f, 0f };
    minimumVelocity  = new float[] { 0f, 0f };
    maximumVelocity  = new float[] { Float.MAX_VALUE, Float.MAX_VALUE };

    scroller = new ScrollState();
    interpolator = new AccelerateInterpolator();

    this.listView = listView;

    final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    int MAXIMUM_VELOCITY = (int)(1575 * metrics.density + 0.5f);
    int MINIMUM_VELOCITY = (int)(315 * metrics.density + 0.5f);

    float maximumVelocity_X, maximumVelocity_Y, minimumVelocity_X, minimumVelocity_Y;
    maximumVelocity_X = maximumVelocity_Y = MAXIMUM_VELOCITY;
    minimumVelocity_X = minimumVelocity_Y = MINIMUM_VELOCITY;
    
    maximumVelocity[0] = maximumVelocity_X / 1000.0f;
    maximumVelocity[1] = maximumVelocity_Y / 1000.0f;
    minimumVelocity[0] = minimumVelocity_X / 1000.0f;
    minimumVelocity[1] = minimumVelocity_Y / 1000.0f;

    // Register default values
    edgeType = 1; // 1 = box + limit
    // These replace the arrays built above. A relative edge of 0.2 makes the detection zone 20% of
    // the touched view's size at each end.
    maximumEdges  = new float[] { Float.MAX_VALUE, Float.MAX_VALUE };
    relativeEdges = new float[] { 0.2f, 0.2f };
    relativeVelocity = new float[] { 0.001f,  0.001f };

    activationDelay = tapTimeout;

    // Ramp up and down both last 500ms
    scroller.rampUpDuration = 500;
    scroller.rampDownDuration = 500;
  }
  
  /**
   * Enable/disable the scroller.
   *
   * @param enabled {@code true} to enabled, {@code false} to disable.
   *
   * @return this for building.
   */
  public final ListViewAutoScroller setEnabled(boolean enabled) {
    // Only a change from enabled to disabled stops anything. If the runnable has not run yet,
    // clearing scrolling makes its first run return before it sets up any state.
    if (this.enabled && !enabled) {
      // Stop any scrolling in progress
      if (justStarted) {
        scrolling = false;
      } else {
        scroller.stop();
      }
    }
    this.enabled = enabled;
    return this;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // Ignore touches while disabled
    if (!enabled) return false;

    // ACTION_DOWN has no break, so it also runs the ACTION_MOVE branch. The first touch therefore
    // computes velocity and can start scrolling.
    switch (MotionEventCompat.getActionMasked(event)) {
      case MotionEvent.ACTION_DOWN: {
        needsCancelEvent = true;
        startedScroll = false;
      }

      case MotionEvent.ACTION_MOVE: {
        float x = event.getX();
        float y = event.getY();
        
        float velocityX = computeVelocity(0, x, view.getWidth(), listView.getWidth());
        float velocityY = computeVelocity(1, y, view.getHeight(), listView.getHeight());

        scroller.velocityX = velocityX;
        scroller.velocityY = velocityY;
        
        // A new run starts only when none is active. While scrolling, the runnable keeps reading
        // the velocities updated on each move.
        if (!scrolling && isScrollPossible()) {
          if (scrollRunnable == null) {
            scrollRunnable = new ScrollRunnable();
          }
          scrolling = true;
          justStarted = true;
          // Only the first start in a gesture waits for the activation delay. A restart later in
          // the same gesture runs at once.
          if (!startedScroll && (activationDelay > 0)) {
            ViewCompat.postOnAnimationDelayed(listView, scrollRunnable, activationDelay);
          } else {
            scrollRunnable.run();
          }
          startedScroll = true;
        }
        break;
      }

      case MotionEvent.ACTION_UP: {
        // Fall through
      }

      // ACTION_UP falls through to here. Before the runnable has set up its state, clearing
      // scrolling is enough. After that, stop() begins a ramp-down and scrolling continues until
      // it ends.
      case MotionEvent.ACTION_CANCEL: {
        if (justStarted) {
          // Scrolling has not begun yet, so just cancel it
          scrolling = false;
        } else {
          scroller.stop();
        }
        break;
      }
    }
    return consumeTouch && scrolling;
  }

  // INTERNALS ///////////////////////////////////

  private boolean isScrollPossible() {
    // velocityY/|velocityY| is +1 or -1. For zero it is 0/0 = NaN, and casting NaN to int gives 0,
    // so zero velocity means no scroll.
    int direction = (int)(scroller.velocityY / Math.abs(scroller.velocityY));
    int vertical = (int)(scroller.velocityX / Math.abs(scroller.velocityX));
    return (direction != 0) && canScrollInDirection(direction);
  }

  /**
   * Computes the velocity for a given axis.
   *
   * @param index The axis index.
   * @param coord The coordinate within the touched view.
   * @param vdim The dimension of the touched view.
   * @param ddim The dimension of the target view.
   *
   * @return The computed velocity in px/ms.
   */
  private float computeVelocity(int index, float coord, float vdim, float ddim) {
    // Example: target height 1000 with relative velocity 0.001 gives 1 px/ms. A delta of -0.5
    // gives 0.5, which is raised to the 0.63 minimum at density 2, so the result is -0.63.
    float computedInterpolation = computeInterpolatedDelta(
      relativeEdges[index], vdim, maximumEdges[index], coord);

    // If no delta then don't have any velocity
    if (computedInterpolation == 0) {
      return 0;
    }

    // Get the current values
    float relativeVelocity = this.relativeVelocity[index];
    float minimumVelocity  = this.minimumVelocity[index];
    float maximumVelocity  = this.maximumVelocity[index];

    // Compute the velocity
    float velocity = ddim * relativeVelocity;
    // The magnitude is clamped, so both directions share the same minimum and maximum. The sign is
    // put back afterwards.
    if (computedInterpolation > 0) {
      velocity *= computedInterpolation;
      if (velocity > maximumVelocity) {
        velocity = maximumVelocity;
      } else if (velocity < minimumVelocity) {
        velocity = minimumVelocity;
      }
    } else {
      velocity *= -computedInterpolation;
      if (velocity > maximumVelocity) {
        velocity = maximumVelocity;
      } else if (velocity < minimumVelocity) {
        velocity = minimumVelocity;
      }
      velocity = -velocity;
    }
    return velocity;
  }

  /**
   * Returns a signed value in [-1, 1]: negative near the start edge, positive near the far edge.
   * Example: vdim 1000 gives a 200 px zone. At y=50, v0 = 0.75 and v1 = 0, so delta is -0.75, and
   * the accelerate curve (t*t) makes it -0.5625.
   */
  private float computeInterpolatedDelta(float relative,
                                         float vdim,
                                         float maximum,
                                         float coordinate) {
    // Compute the detection area
    float detection = relative * vdim;
    if (detection > maximum) {
      detection = maximum;
    } else if (detection < 0.0f) {
      detection = 0.0f;
    }

    // Compute the proximity to both edges
    float v0 = computeEdgeProximity(coordinate, detection);
    float v1 = computeEdgeProximity(vdim - coordinate, detection);
    float delta = v1 - v0;

    // Compute acceleration
    if (delta < 0.0f) {
      delta = -interpolator.getInterpolation(-delta);
    } else if (delta > 0.0f) {
      delta = interpolator.getInterpolation(delta);
    } else {
      return 0.0f;
    }

    // Clamp delta
    if (delta > 1.0f) {
      // In lines mode the proximity can exceed 1 beyond the view, and squaring makes it larger
      // still. The clamp caps the speed.
      delta = 1.0f;
    } else if (delta < -1.0f) {
      delta = -1.0f;
    }
    
    return delta;
  }

  /**
   * pos is the distance from one edge, and it is negative outside the view. Box mode falls
   * linearly from 1 at the edge to 0 at ddim. Lines mode only counts outside the view, for example
   * pos -100 with ddim 200 gives 0.5.
   */
  private float computeEdgeProximity(float pos, float ddim) {
    // No proximity if the detection area is 0 px.
    if (ddim == 0.0f) {
      return 0.0f;
    }

    // Compute linear proximity
    switch (edgeType) {
      case 0: // box
      case 1: { // box, limited
        if (pos < ddim) {
          if (pos >= 0.0f) {
            return 1.0f - pos / ddim;
          }
          // In limited box mode, a touch outside the view keeps full speed only while already
          // scrolling; it never starts a scroll.
          if ((edgeType == 1) && scrolling) {
            return 1.0f;
          }
        }
        break;
      }

      case 2: { // lines
        if (pos < 0.0f) {
          return pos / -ddim;
        }
        break;
      }
    }

    return 0.0f;
  }

  //////////////////////////////////////////////////////////////////////////////

  /**
   * Scrolls the target by the specified delta.
   *
   * @param delta The delta to scroll.
   */
  public abstract void scrollTargetBy(int delta);

  /**
   * Tests whether the target can scrolled itself in the given direction.
   *
   * @param direction The direction to scroll {@code > 0} or {@code < 0}.
   *
   * @return {@code true} if it's possible to scroll in the given direction,
   *     {@code false} otherwise.
   */
  public abstract boolean canScrollInDirection(int direction);


  //////////////////////////////////////////////////////////////////////////////
  // Implementation runnable and helper class for handling the scrolling state.

  /**
   * Runnable used to schedule ongoing scrolling tasks.
   */
  private final class ScrollRunnable implements Runnable {
    /** {@inheritDoc} */
    @Override
    public final void run() {
      // If the scrolling is stopping then quit the runnable
      if (!scrolling) {
        // This is the only exit from the repost loop besides the stop checks below. Once scrolling
        // is false, the runnable stops reposting itself.
        return;
      }

      // If just started initialize the scroller state
      if (justStarted) {
        // Setup happens on the first run, not on touch, so the activation delay is not counted in
        // the ramp-up.
        justStarted = false;
        scroller.startTime = AnimationUtils.currentAnimationTimeMillis();
        scroller.stopTime = -1;
        scroller.lastUpdateTime = scroller.startTime;
        scroller.deceleration = 0.5f;
        scroller.currentDeltaX = 0;
        scroller.currentDeltaY = 0;
      }

      // If the scrolling is finished stop it
      if (scroller.stopTime > 0
          && AnimationUtils.currentAnimationTimeMillis()
             > scroller.stopTime + scroller.effectiveDuration) {
        // stopTime stays -1 until stop() is called. After that, scrolling continues for
        // effectiveDuration ms of ramp-down.
        scrolling = false;
        return;
      }

      // If scroll is not possible then stop
      if (!isScrollPossible()) {
        scrolling = false;
        return;
      }

      // Send a cancel event if needed to steal scrolling
      if (needsCancelEvent) {
        // The cancel is sent once per gesture, since ACTION_DOWN re-arms it. This makes the list
        // view drop its own handling of the touch in progress.
        needsCancelEvent = false;

        long now = SystemClock.uptimeMillis();
        MotionEvent cancelEvent =
            MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL,0f, 0f, 0);
        listView.onTouchEvent(cancelEvent);
        cancelEvent.recycle();
      }

      // Compute delta and scroll
      if (scroller.lastUpdateTime == 0) {
        throw new RuntimeException("Cannot compute scroll delta before calling start()");
      }
      long currentTime = AnimationUtils.currentAnimationTimeMillis();
      // Progress runs from 0 to 0.5 during ramp-up and rises toward 1 during ramp-down. scale =
      // 4p(1-p) is 0 at p=0, 1 at p=0.5 (full speed) and 0 at p=1.
      float progress = scroller.computeProgress(currentTime);
      // Ease the speed in and out over the progress
      float scale = -4.0f * progress * progress + 4.0f * progress;
      long elapsed = currentTime - scroller.lastUpdateTime;
      scroller.lastUpdateTime = currentTime;
      // Example: 16 ms × scale 1 × 0.63 px/ms = 10 px. The result is truncated to int, and only
      // the vertical delta is applied.
      scroller.currentDeltaX = (int)(elapsed * scale * scroller.velocityX);
      scroller.currentDeltaY = (int)(elapsed * scale * scroller.velocityY);
      int dy = scroller.currentDeltaY;
      scrollTargetBy(dy);
      // The runnable reposts itself every frame until one of the returns above is reached.
      ViewCompat.postOnAnimation(listView, this);
    }
  }


  /**
   * Ramp and velocity state of an ongoing auto scroll.
   */
  private static final class ScrollState {
    float deceleration;
    long lastUpdateTime;
    int currentDeltaX;
    int currentDeltaY;
    long startTime;
    
    int rampUpDuration;
    int rampDownDuration;

    long stopTime;

    float velocityX;
    float velocityY;

    int effectiveDuration;

    public ScrollState() {
      startTime = Long.MIN_VALUE;
      stopTime = -1;
      lastUpdateTime = 0;
      currentDeltaX = 0;
      currentDeltaY = 0;
    }
        
    /**
     * The ramp-down lasts as long as scrolling has run, capped at rampDownDuration and floored at
     * 0. Stopping after 200 ms gives 200 ms; stopping after 800 ms gives 500 ms.
     */
    public final void stop() {
      long now = AnimationUtils.currentAnimationTimeMillis();
      int deviation = (int)(now - startTime);
      effectiveDuration = (deviation > rampDownDuration) ? rampDownDuration
          : (deviation < 0) ? 0 : deviation;
      deceleration = computeProgress(now);
      stopTime = now;
    }

    /**
     * After stop, the value runs from 1 - deceleration up to 1. Because 4p(1-p) is symmetric,
     * stopping at p=0.2 resumes at 0.8 with the same scale of 0.64, so the speed does not jump.
     */
    float computeProgress(long currentTime) {
      // If current time before starting just return; this should not occur
      if (currentTime < startTime) {
        return 0.0f;
      } else if ((stopTime < 0) || (currentTime < stopTime)) {
        float progress = (float)(currentTime - startTime) / rampUpDuration;
        progress = (progress > 1.0f) ? 1.0f : (progress < 0.0f ? 0.0f : progress);
        return progress * 0.5f;
      } else /* if (currentTime >= stopTime) */ {
        float progress = (float)(currentTime - stopTime) / effectiveDuration;
        progress = (progress > 1.0f) ? 1.0f : (progress < 0.0f ? 0.0f : progress);
        return (1.0f - deceleration) + deceleration * progress;
      }
    }
  }
}
