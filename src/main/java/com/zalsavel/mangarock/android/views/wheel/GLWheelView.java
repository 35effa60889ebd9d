/*
 * Draws a wheel with an OpenGL ES 2.0 WheelRenderer that redraws only on request, animated by a
 * Timer task that starts once the renderer reports its surface ready. Every 10 ms the task
 * advances angle by state: DRAGGING turns at a constant rate, SPINNING turns until spinDuration
 * passes, then snaps to targetAngle and enters FINAL_ANIMATING, which slows over duration, settles
 * on endAngle, goes IDLE and calls onScrollStop. Callers write the public motion fields and call
 * setState, which restarts the elapsed-time clock.
 */
package com.zalsavel.mangarock.android.views.wheel;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

import zalsavel.LogUtils;
import zalsavel.WheelRenderer;
import zalsavel.WheelScrollCallback;
import zalsavel.R;

public class GLWheelView extends GLSurfaceView {

    private final WheelRenderer renderer;

    public GLWheelView(Context context) {
        this(context, null);
    }

    public GLWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        renderer = new WheelRenderer(context, R.drawable.wheel_disc_outer, R.drawable.wheel_disc_inner, R.drawable.wheel_pointer, R.drawable.wheel_base);
        // Set the Renderer for drawing on the GLSurfaceView
        setEGLContextClientVersion(2);
        // Eight bits per colour and alpha channel, a 16-bit depth buffer and no stencil;
        // GLSurfaceView needs this and the client version before setRenderer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(renderer);
        // Render the view only when there is a change in the drawing data
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        final long startTime = System.currentTimeMillis();
        renderer.listener = new WheelRenderer.RendererListener() {
            @Override
            public void onSurfaceReady() {
                // The task runs on the Timer's own thread, not the UI thread, and reads the public
                // fields written by callers.
                timerTask = new TimerTask() {
                    public void run() {
                        switch (state) {
                            case IDLE: {
                                return;
                            }
                            case DRAGGING: {
                                final long now = System.currentTimeMillis();
                                final long elapsed = now - stateStartTime;

                                // With speed 0.36 and 500 ms elapsed the offset is 180, negated
                                // when reversed.
                                float offset = elapsed * speed;
                                if (reversed) {
                                    offset = -offset;
                                }
                                angle = baseAngle + offset;

                                // Java's % keeps the sign, so a reversed result of -30 stays -30
                                // here and is lifted to 330, keeping angle within [0, 360).
                                angle %= 360;
                                if (angle < 0) {
                                    angle += 360;
                                }
                                break;
                            }
                            case SPINNING: {
                                final long now = System.currentTimeMillis();
                                final long elapsed = now - stateStartTime;

                                float offset = elapsed * speed;
                                if (reversed) {
                                    offset = -offset;
                                }
                                angle = baseAngle + offset;

                                // SPINNING does not wrap angle; once spinDuration has passed it
                                // lands exactly on targetAngle, which becomes the base the
                                // ease-out adds to.
                                if (elapsed >= spinDuration) {
                                    angle = targetAngle;
                                    baseAngle = angle;

                                    renderer.angle = targetAngle;
                                    renderer.wheelOne.angle = targetAngle;
                                    renderer.wheelTwo.angle = targetAngle;

                                    state = FINAL_ANIMATING;
                                    stateStartTime = System.currentTimeMillis();
                                }

                                renderer.angle = angle;
                                renderer.wheelOne.angle = angle;
                                renderer.wheelTwo.angle = angle;
                                requestRender();
                                requestRender();
                                // Returns here because the renderer was already updated above,
                                // skipping the shared update at the end.
                                return;
                            }
                            case FINAL_ANIMATING: {
                                final long now = System.currentTimeMillis();
                                final long elapsed = now - stateStartTime;

                                // onScrollStop is called from the timer thread, not the UI thread.
                                if (elapsed >= duration) {
                                    angle = baseAngle = endAngle;
                                    state = IDLE;
                                    stateStartTime = System.currentTimeMillis();
                                    if (listener != null) {
                                        listener.onScrollStop();
                                    }
                                } else {
                                    // Ease out over a quarter cosine period
                                    float upper = (float) (speed * (elapsed
                                            + Math.cos((float) elapsed / duration * (Math.PI / 2)) * duration / (Math.PI / 2)));

                                    // upper minus lower is speed·(elapsed − (2·duration/π)·(1 −
                                    // cos(π/2·elapsed/duration))), whose rate falls from speed to
                                    // zero at duration. With speed 0.36 and duration 1000 the
                                    // wheel eases about 130.8 past baseAngle before angle is set
                                    // to endAngle.
                                    float lower = (float) (speed
                                            * (Math.cos(0.0F / duration * (Math.PI / 2)) * duration / (Math.PI / 2) + 0.0));

                                    float range = upper - lower;

                                    float offset = range;
                                    if (reversed) {
                                        offset = -offset;
                                    }

                                    angle = baseAngle + offset;
                                }

                                break;
                            }
                            default:
                                return;
                        }

                        // Shared by DRAGGING and FINAL_ANIMATING; the renderer and both wheels get
                        // the new angle before the redraw is requested.
                        renderer.angle = angle;
                        renderer.wheelOne.angle = angle;
                        renderer.wheelTwo.angle = angle;
                        requestRender();
                        requestRender();
                    }
                };

                timer = new Timer();
                // No initial delay and a 10 ms period, so about 100 ticks a second; IDLE ticks do
                // nothing.
                timer.schedule(timerTask, 0, 10);
                LogUtils.log("Renderer created: %s", System.currentTimeMillis());
                if (listener != null) listener.onScrollStart();
            }

            @Override
            public void onFirstFrame() {
                LogUtils.log("First render : %s  %s", System.currentTimeMillis(), System.currentTimeMillis() - startTime);
            }
        };
    }

    private TimerTask timerTask;
    private Timer timer;

    public static final int IDLE = 0;
    public static final int DRAGGING = 1;
    public static final int FINAL_ANIMATING = 2;
    public static final int SPINNING = 3;

    /**
     * One of IDLE, DRAGGING, FINAL_ANIMATING or SPINNING; any other value makes each tick return
     * without drawing.
     */
    public int state;

    public float angle;

    /**
     * Rotation per millisecond, in the units of angle, which DRAGGING wraps at 360.
     */
    public float speed;

    public long duration;

    /**
     * Angle at the start of the current state; each state's offset is added to it.
     */
    public float baseAngle;

    public boolean reversed;

    public long stateStartTime;

    public float endAngle;

    public float targetAngle;

    /** Index of the wheel slot the wheel stops on (WheelManager.pickSlotAngle gives its angle). */
    public int currentSlot;

    public long spinDuration;

    private WheelScrollCallback listener;

    private final float ratio = 0.5625F;

    @Override
    protected void onDetachedFromWindow() {
        GLES20.glDeleteTextures(renderer.textures.length, renderer.textures, 0);
        // The timer exists only after the surface became ready, hence the null checks; cancelling
        // stops ticks once the view leaves the window.
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }

        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Every touch is consumed and ignored; motion comes only from setState and the public
        // fields.
        return true;
    }


    @Override
    public void setEnabled(boolean flag) {
        // Does not call super, so the View's own enabled flag is untouched; it only sets the
        // renderer's useFirstWheel flag and redraws.
        renderer.useFirstWheel = flag;
        requestRender();
    }

    public void setWheelListener(WheelScrollCallback l) {
        listener = l;
    }

    /**
     * Set speed, baseAngle, reversed and the other motion fields first, since the timer thread may
     * tick as soon as state changes.
     */
    public void setState(final int state) {
        this.state = state;
        this.stateStartTime = System.currentTimeMillis();
    }
}
