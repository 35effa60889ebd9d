/*
 * Callback set that a loader reports to, plus a ThreadedNotifier that keeps those reports off the
 * main thread. Its onAdsLoaded calls onAds and its onError calls onFinished, so an error simply
 * lets the dispatcher advance to the next slot.
 */
package zalsavel;

import android.os.Looper;

import com.elbelor.sdk.ad.Ad;

import java.util.ArrayList;

public abstract class BatchCallback {
    public final ThreadedNotifier notifier = new ThreadedNotifier();
    public abstract void onAds(final ArrayList<Ad> ads);
    public abstract void onFinished();
    public abstract void onTasks(final ArrayList<AdSlot> tasks);
    public abstract void onAdsAdded(final ArrayList<Ad> ads);

    public final class ThreadedNotifier {
        public final void onAdsLoaded(final ArrayList<Ad> ads) {
            Runnable r = new Runnable() {
                @Override
                public final void run() {
                    BatchCallback.this.onAds(ads);
                }
            };
            
            // On the main thread the work moves to a new thread; on any other thread it runs
            // inline, so calls made through this notifier never run onAds on the main thread.
            boolean isMain =
                    Looper.getMainLooper().getThread() == Thread
                            .currentThread();
            if (isMain) {
                new Thread(r).start();
            } else {
                r.run();
            }
        }
        
        public final void onError() {
            Runnable r = new Runnable() {
                @Override
                public final void run() {
                    BatchCallback.this.onFinished();
                }
            };
            
            boolean isMain =
                    Looper.getMainLooper().getThread() == Thread.currentThread();
            if (isMain) {
                new Thread(r).start();
            } else {
                r.run();
            }
        }
    }
}
