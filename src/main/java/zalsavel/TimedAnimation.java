/*
 * Turns frame times into animation progress for a subclass. Each update measures the time since
 * the first update that follows setting startTime to -1, and scales it by duration into 0..1. It
 * passes that through the interpolator when one is set and hands the result to applyProgress. Once
 * the elapsed time reaches duration, the run ends by itself and startTime returns to -2.
 */
package zalsavel;

import android.view.animation.Interpolator;

public abstract class TimedAnimation
{
    /**
     * -2 means idle; -1 means started and waiting for the first update to record its timestamp.
     */
    public long startTime;
    private int duration;
    private Interpolator interpolator;
    
    public TimedAnimation() {
        this.startTime = -2;
    }
    
    protected abstract void applyProgress(final float p0);
    
    /**
     * Returns true while running. Example: with duration 300 and start 1000, an update at 1150
     * gives progress 0.5 before interpolation.
     */
    public boolean update(final long n) {
        if (this.startTime == -2) {
            return false;
        }
        if (this.startTime == -1) {
            this.startTime = n;
        }

        // Elapsed milliseconds since the recorded start; this is 0 on the call that records the
        // start.
        final int n2 = (int)(n - this.startTime);
        // A duration of 0 or less skips the division and gives full progress at once, so the run
        // also ends on that same call.
        final float v = this.duration > 0 ? Assertions.clamp(n2 / (float) this.duration, 0.0f, 1.0f) : 1.0f;

        float n3;
        if (this.interpolator != null) {
            n3 = this.interpolator.getInterpolation(v);
        }
        else {
            n3 = v;
        }
        this.applyProgress(n3);
        // The last call applies full progress (clamped to 1) before going idle.
        if (n2 >= this.duration) {
            this.startTime = -2;
        }
        return this.startTime != -2;
    }
}
