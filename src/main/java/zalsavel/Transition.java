/*
 * Animates a zoom-in by recomputing public fields each frame. The caller passes the frame time to
 * update, which maps elapsed time to linear progress. The caller then draws with scale, alpha and
 * the two fade values, using apply to paint a gray rectangle over the view. Before the first
 * update, the fields hold the start state the constructor set.
 */
package zalsavel;

/**
 * A zoom-in transition of a GLView: over duration ms the view grows from fromScale to its full
 * size and fades in, while a backdrop drawn under its children fades out and a flash drawn over
 * them fades away too. startTime is -1 before the first frame and -2 once the transition is over.
 */
public final class Transition {
    public static final long NOT_STARTED = -1;
    public static final long FINISHED = -2;

    public long startTime = NOT_STARTED;
    public float scale = 1.0f;
    public float alpha = 1.0f;
    /**
     * Strength (0..1) and gray level (0 black, 1 white) of the backdrop drawn under the children.
     */
    public float inDuration;
    public float inAmount;
    /**
     * Strength and gray level of the flash drawn over the children.
     */
    public float outDuration;
    public float outAmount = 1.0f;

    private final int duration;
    private final float fromScale;

    public Transition(int duration, float fromScale) {
        // Clamped to at least 1 ms, so the division in update never divides by zero.
        this.duration = Math.max(1, duration);
        this.fromScale = fromScale;
        this.scale = fromScale;
        this.alpha = 0.0f;
        this.inDuration = 1.0f;
        this.outDuration = 0.5f;
    }

    /**
     * Advances the transition to the frame time now. Returns true while more frames are needed.
     */
    public boolean update(long now) {
        if (startTime == FINISHED) {
            return false;
        }
        if (startTime == NOT_STARTED) {
            startTime = now;
        }
        // Example with duration 200 and fromScale 0.8: at 50 ms progress is 0.25, giving scale
        // 0.85, alpha 0.25, inDuration 0.75 and outDuration 0.375.
        float progress = Assertions.clamp((now - startTime) / (float) duration, 0.0f, 1.0f);
        scale = fromScale + (1.0f - fromScale) * progress;
        alpha = progress;
        inDuration = 1.0f - progress;
        outDuration = 0.5f * (1.0f - progress);
        // The last frame still writes the final values (scale 1, alpha 1, both fades 0) before
        // reporting the end.
        if (progress >= 1.0f) {
            startTime = FINISHED;
            return false;
        }
        return true;
    }

    /**
     * Fills the view's area with a gray of the given level at the given strength. under tells
     * whether this is the backdrop (drawn before the children) or the flash (drawn after them).
     */
    public void apply(GLView view, GLCanvas canvas, float strength, float gray, boolean under) {
        // Rounded to the nearest 8-bit level, so gray 0.5 gives 128.
        int level = (int) (Assertions.clamp(gray, 0.0f, 1.0f) * 255.0f + 0.5f);
        // The fill drawn over the children is capped at alpha 160 rather than 255, so strength 0.5
        // gives 128 under and 80 over.
        int a = (int) (Assertions.clamp(strength, 0.0f, 1.0f) * (under ? 255.0f : 160.0f) + 0.5f);
        // Packed as ARGB with equal red, green and blue.
        int color = (a << 24) | (level << 16) | (level << 8) | level;
        canvas.fillRect(0, 0, view.getWidth(), view.getHeight(), color);
    }
}
