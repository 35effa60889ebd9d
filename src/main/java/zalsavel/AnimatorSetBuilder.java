/*
 * Collects animators and starts them together, applying the shared duration, interpolator and
 * listener to each one only at start time. The started flag freezes the setters and with() from
 * start() until cancel() or the end of all animations. The inner listenerAdapter turns the
 * per-animator callbacks into a single start report and a single end report, then clears started.
 * chain() orders two animators by start delay.
 */
package zalsavel;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * AnimatorSetBuilder makes view animations simpler.
 */
public class AnimatorSetBuilder
{
  private Interpolator interpolator;

  // Make unset duration an impossible value because zero can be used.
  private long duration = -1;

  /**
   * True from start() until cancel(), or until the adapter has counted an end for every collected
   * animator.
   */
  private boolean started;

  private AnimatorListener listener;

  private final ArrayList<Animator> animators = new ArrayList<Animator>();

  /**
   * Registers a {@link AnimatorListener} to this set.
   * 
   * @param listener
   *          the listener.
   * @return builder object for further setup.
   */
  public AnimatorSetBuilder setListener(final AnimatorListener listener) {
    if (!started) {
      this.listener = listener;
    }
    return this;
  }

  /**
   * Set the interpolator with which the animations will use. A value of null
   * has no effect.
   * 
   * @param interpolator
   *          the interpolator to use for these animations.
   * @return builder object for further setup.
   */
  public AnimatorSetBuilder setInterpolator(final Interpolator interpolator) {
    if (!started) {
      this.interpolator = interpolator;
    }
    return this;
  }

  /**
   * Set the duration of the animations. An invalid value, such as one less than
   * zero, will not be used in place of animation durations.
   * 
   * @param duration
   *          duration for the animations in the set.
   * @return builder object for further setup.
   */
  public AnimatorSetBuilder setDuration(final long duration) {
    if (!started) {
      this.duration = duration;
    }
    return this;
  }

  /**
   * Animations set explicitly with this builder will start with this animation,
   * and run in parallel with other {@code with} animations.
   * 
   * @param animator
   *          an animator to start in parallel with other {@code with} animations.
   */
  public AnimatorSetBuilder with(final Animator animator) {
    if (!started) {
      animators.add(animator);
    }
    return this;
  }

  /**
   * Animations chained together with this set will run consecutively.
   * 
   * @param animator1
   *          the animator that will run first.
   * @param animator2
   *          the animator that will run second.
   */
  public AnimatorSetBuilder chain(final Animator animator1, final Animator animator2) {
    animators.add(animator1);
    // Reads animator1's total duration at this call, before start() applies the shared duration;
    // e.g. an animator1 of 300 ms gives animator2 a 300 ms delay even if setDuration(500) is
    // called later. Unlike with(), this adds animators even after start.
    animator2.setStartDelay(animator1.getTotalDuration());
    animators.add(animator2);
    return this;
  }

  /**
   * Cancels the animations if they are running.
   */
  public void cancel() {
    if (!started) {
      return;
    }
    for (final Animator a : animators) {
      a.cancel();
    }
    started = false;
  }

  /**
   * Starts animations. If the are already started, this method has no effect.
   */
  public void start() {
    if (started) {
      return;
    }
    Iterator<Animator> iter = animators.iterator();
    while (iter.hasNext()) {
      Animator animator = iter.next();
      // A negative value marks the duration as unset, so a duration of zero is still applied.
      if (duration >= 0) {
        animator.setDuration(duration);
      }
      if (interpolator != null) {
        animator.setInterpolator(interpolator);
      }
      if (listener != null) {
        // Removing the adapter first keeps it from being registered twice when the builder is
        // started again, which would double the end count.
        animator.removeListener(listenerAdapter);
        animator.addListener(listenerAdapter);
      }
      animator.start();
    }

    started = true;
  }

  private final AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
    private boolean innerStarted = false;
    private int endCount = 0;

    @Override
    public void onAnimationStart(Animator animation) {
      // Only the first animator to start reaches the listener, which receives null rather than a
      // particular animator.
      if (innerStarted) {
        return;
      }
      innerStarted = true;
      if (listener != null) {
        listener.onAnimationStart(null);
      }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      ++endCount;
      // Reports the end once every collected animator has ended; e.g. three animators need three
      // onAnimationEnd calls. start() attaches the adapter only when a listener is set, so without
      // one started stays true until cancel().
      if (endCount == animators.size()) {
        if (listener != null) {
          listener.onAnimationEnd(null);
        }
        resetState();
      }
    }

    void resetState() {
      innerStarted = false;
      endCount = 0;
      AnimatorSetBuilder.this.resetState();
    }
  };

  private void resetState() {
    started = false;
  }

}
