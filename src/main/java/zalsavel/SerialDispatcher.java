/*
 * Recycles resources on the main thread without nesting: a recycle requested while another is in
 * progress is posted to the main looper and runs after the current one returns.
 */
package zalsavel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Util;

final class SerialDispatcher {
    private final Handler handler = new Handler(Looper.getMainLooper(),
            new MessageCallback());
    private boolean isDispatching;

    public final void dispatch(Resource<?> dataFetcher) {
        Util.assertMainThread();
        // isDispatching is true only during a recycle call, so this branch is taken when recycle
        // itself leads back into dispatch.
        if (isDispatching) {
            handler.obtainMessage(MessageCallback.RECYCLE, dataFetcher).sendToTarget();
        } else {
            isDispatching = true;
            dataFetcher.recycle();
            isDispatching = false;
        }
    }

    private static final class MessageCallback implements Handler.Callback {
        public static final int RECYCLE = 1;

        @Override
        public final boolean handleMessage(Message message) {
            if (message.what == RECYCLE) {
                Resource<?> alreadyScheduled = (Resource<?>) message.obj;
                alreadyScheduled.recycle();
                return true;
            }
            // Other message codes return false so the Handler falls back to its own handling.
            return false;
        }
    }
}
