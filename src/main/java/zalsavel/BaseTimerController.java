/*
 * Guards requests to a timer state machine held in controller. Every public request reads the
 * current state, treated as DESTROYED once released is set, and checks it against the states that
 * request is allowed from. Refused requests return -1; allowed ones mostly end in
 * controller.transition, whose result they return. controller must be assigned before any request
 * runs, because only released skips the lookup. finalize moves the controller to IDLE and releases
 * it, so every later request is refused.
 */
package zalsavel;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

public abstract class BaseTimerController {
        
    Handler handler;
    HandlerThread handlerThread;
    public TimerController controller;
    Context context;
    OpenFlag tracker;
    public int state;
    public boolean released;

    public static final class TimerStates {

        public static final int IDLE = 1;
        public static final int IMMEDIATE = 2;
        public static final int DELAYED = 3;
        public static final int RESUMED = 4;
        public static final int PAUSED = 5;
        public static final int PAUSING = 6;
        public static final int WAITING = 7;
        public static final int ACTIVE = 8;
        public static final int DESTROYED = 9;

        /**
         * values hands out a clone so callers cannot alter this table.
         */
        private static final int[] VALUES = {IDLE, IMMEDIATE, DELAYED, RESUMED, PAUSED, PAUSING, WAITING, ACTIVE, DESTROYED};

        public static int[] values() {
            return (int[]) VALUES.clone();
        }

        protected TimerStates() { }
    }

    public final int requestDelayed(long delay) {
        
        int state;
        if (released)
            state = TimerStates.DESTROYED;
        else
            state = controller.getState();
        
        // From DELAYED or WAITING the delay is rescheduled and the state moves to DELAYED; from
        // PAUSING or ACTIVE only the schedule changes, and 0 is returned without a transition.
        if (state == TimerStates.DELAYED || state == TimerStates.WAITING) {
            controller.scheduleDelayed(delay);
            return controller.transition(TimerStates.DELAYED);
            
        } else if (state == TimerStates.PAUSING || state == TimerStates.ACTIVE) {
            controller.scheduleDelayed(delay);
            return 0;
            
        }
        
        return -1;
    }
    
    public final int requestImmediate() {
        
        int state;
        if (released)
            state = TimerStates.DESTROYED;
        else
            state = controller.getState();
        
        if (state == TimerStates.IMMEDIATE || state == TimerStates.RESUMED) {
            // Runs as a zero delay, then moves to DELAYED the same way requestDelayed does.
            controller.scheduleDelayed(0L);
            return controller.transition(TimerStates.DELAYED);
        }
        
        return -1;
    }
    
    public final int touch() {
                
        int state;
        if (released)
            state = TimerStates.DESTROYED;
        else
            state = controller.getState();
        
        if (state == TimerStates.PAUSING || state == TimerStates.DELAYED || state == TimerStates.RESUMED) {
        
            synchronized(controller.lock) {
            
                // Under the controller lock, a pending timer is cancelled only when the controller
                // is RESUMED, and the touch time comes from uptimeMillis, which does not count
                // deep sleep.
                if (controller.state == TimerStates.RESUMED) 
                    controller.timer.cancel();
                controller.lastTouched = SystemClock.uptimeMillis();
            }
            
            return controller.transition(TimerStates.DELAYED);
        }
                
        return -1;
    }
    
    public final int pause() {

        int state;
        if (released)
            state = TimerStates.DESTROYED;
        else
            state = controller.getState();

        // Every state other than DESTROYED and PAUSED may pause; resume likewise accepts every
        // state except DESTROYED and IDLE.
        if (state != TimerStates.DESTROYED && state != TimerStates.PAUSED)
            return controller.transition(TimerStates.PAUSING);
        
        return -1;
    }
        
    public final int resume() {
        
        int state;
        if (released)
            state = TimerStates.DESTROYED;
        else
            state = controller.getState();

        if (state != TimerStates.DESTROYED && state != TimerStates.IDLE)
            return controller.transition(TimerStates.RESUMED);

        return -1;
    }
    
    @Override
    public void finalize() throws Throwable {

        try {       
            int state;
            if (released)
                state = TimerStates.DESTROYED;
            else
                state = controller.getState();

            // Skipped once released is set, since controller is null from then on.
            if (state != TimerStates.DESTROYED) {
                controller.transition(TimerStates.IDLE);
                handlerThread.quit();
                handlerThread = null;
                controller = null;
                released = true;
            }
        } finally {
            super.finalize();
        }
    }
    
    /**
     * Starts IDLE and unreleased; handler, handlerThread and controller are not assigned here.
     */
    public BaseTimerController(Context context) {
        
        state = TimerStates.IDLE;
        released = false;
        this.context = context;
        tracker = new OpenFlag();
    }
        
    public abstract int handleCommand(String command);
}
