/*
 * Runs a chain of ad loads for one AdConfig and hands the outcome to its listener on the main
 * thread. Every loader gets the same callback: onTasks queues further slots, onAdsAdded collects
 * ads for later, onAds delivers a list at once, and each onFinished starts the provider of the
 * next queued slot. When the queue is empty, the collected ads are delivered, or the listener's
 * onError runs if none were collected.
 */
package zalsavel;

import android.os.Handler;
import android.os.Looper;

import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.Impression;

import java.util.ArrayList;

public final class AdDispatcher {
    ArrayList<AdSlot> pendingTasks;
    ArrayList<Ad> pendingAds;
    public AdConfig config;
    public BatchCallback callback;
    
    public AdDispatcher(final AdConfig config) {
        this.pendingTasks = new ArrayList<AdSlot>();
        this.pendingAds = new ArrayList<Ad>();
        this.config = config;
        this.callback = new BatchCallback() {
            @Override
            public final void onTasks(ArrayList<AdSlot> tasks) {
                AdDispatcher.this.pendingTasks.addAll(tasks);
            }
            
            @Override
            public final void onAds(ArrayList<Ad> ads) {
                AdDispatcher.this.deliverAds(ads);
            }

            @Override
            public final void onAdsAdded(ArrayList<Ad> newAds) {
                AdDispatcher.this.pendingAds.addAll(newAds);
            }
            
            @Override
            public final void onFinished() {
                if (AdDispatcher.this.pendingTasks.size() > 0) {
                    // Slots run one at a time in queue order, and the chain only advances when the
                    // running loader calls onFinished.
                    AdSlot nextTask =
                            AdDispatcher.this.pendingTasks.remove(0);
                    nextTask.provider
                            .loadAd(AdDispatcher.this.config, nextTask,
                                    AdDispatcher.this.callback);
                } else {
                    final AdLoadListener listener =
                            AdDispatcher.this.config.callback;
                    
                    if (AdDispatcher.this.pendingAds.size() > 0) {
                        AdDispatcher.this.deliverAds(AdDispatcher
                                .this.pendingAds);
                    } else {
                        Runnable r = new Runnable() {
                            @Override
                            public final void run() {
                                listener.onError();
                            }
                        };
                        
                        // Listener calls run on the main thread: directly when already there,
                        // otherwise posted to a Handler on the main looper.
                        boolean isMain =
                                Looper.getMainLooper().getThread() == Thread
                                        .currentThread();
                        if (isMain) {
                            r.run();
                        } else {
                            new Handler(Looper.getMainLooper()).post(r);
                        }
                    }
                }
            }
        };
    }
    
    /**
     * Marks each ad with ˊ(true) and calls Impression.ˋ on the list; with testMode false that call
     * comes before the listener is invoked or posted, and with testMode true it comes after. The
     * listener receives an AdQueue built from the config's ad id and this same list.
     */
    void deliverAds(ArrayList<Ad> newAds) {
        final boolean cached = this.config.testMode;
        final AdLoadListener listener = this.config.callback;
        final String adId = this.config.adId;
        final ArrayList<Ad> ads = newAds;
        
        for (Ad ad : ads) {
            ad.ˊ(true);
        }
        
        if (!cached) {
            Impression.ˋ(this.config.context, ads);
        }
        
        Runnable r = new Runnable() {
            @Override
            public final void run() {
                listener.onAdsLoaded(new AdQueue(adId, ads));
            }
        };
        
        // Same main-thread rule as in onFinished.
        boolean isMain =
                Looper.getMainLooper().getThread() == Thread.currentThread();
        if (isMain) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
        
        if (cached) {
            Impression.ˋ(this.config.context, ads);
        }
    }
}
