/*
 * Builds SelectDownloadStorageActivity under Robolectric, then installs hooks that wrap every
 * scheduled RxJava action and count every RxAndroid main-thread schedule. The latch and the thread
 * reference show when and where background work finished, and the counter shows whether anything
 * was queued for the main thread. Idling the main looper afterwards releases the delivery. The
 * hooks are reset after each test so that later tests see the stock schedulers.
 */
package zalsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupMenu;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.screens.settings.SelectDownloadStorageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.functions.Action0;
import rx.plugins.RxJavaHooks;

/**
 * The app's scheduler rules as its callers use them: applySchedulers runs the work on an io thread and
 * delivers on the main looper; background runs the work and its subscriber on the io thread.
 */
@RunWith(RobolectricTestRunner.class)
public class SchedulerTransformersTest {
    /**
     * Count 1: the first wrapped action to finish releases it, and later ones count down a latch
     * that is already at zero.
     */
    private final CountDownLatch workDone = new CountDownLatch(1);
    /**
     * Holds the thread of the most recent wrapped action to finish, which is compared with the
     * main looper's thread.
     */
    private final AtomicReference<Thread> worker = new AtomicReference<>();
    private final AtomicInteger mainDeliveries = new AtomicInteger();

    /**
     * Called only after the activity is set up, so scheduling done while the activity is created
     * is neither counted nor recorded.
     */
    private void recordIoWork() {
        // Reset first, because RxAndroidPlugins accepts a single schedulers hook and throws if one
        // is already registered.
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Action0 onSchedule(Action0 action) {
                mainDeliveries.incrementAndGet();
                return action;
            }
        });
        // The finally block records the thread and releases the latch even when the action throws,
        // so await does not sit out its ten seconds after a failed action.
        RxJavaHooks.setOnScheduleAction(action -> () -> {
            try {
                action.call();
            } finally {
                worker.set(Thread.currentThread());
                workDone.countDown();
            }
        });
    }

    @After
    public void resetHooks() {
        RxJavaHooks.reset();
        RxAndroidPlugins.getInstance().reset();
    }

    @Test
    public void applySchedulersDeliversOnTheMainLooper() throws Exception {
        SelectDownloadStorageActivity activity = Robolectric.buildActivity(SelectDownloadStorageActivity.class).setup().get();
        recordIoWork();

        MangaDialogs.unfavorite(activity, 7);
        assertTrue(workDone.await(10, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), worker.get());
        // The io work is done, but the activity is not finishing yet: the one delivery queued for
        // the main thread has not run, and running it finishes the activity with result code 100.
        assertFalse(activity.isFinishing());
        assertEquals(1, mainDeliveries.get());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
    }

    /** Also the menu pin: the popup shows the menu named by the id its callers hold. */
    @Test
    public void backgroundKeepsTheResultOnTheIoThread() throws Exception {
        SelectDownloadStorageActivity activity = Robolectric.buildActivity(SelectDownloadStorageActivity.class).setup().get();
        recordIoWork();
        MangaPopupMenu menu = MangaPopupMenu.createWithCallback(activity);

        menu.show(activity.contentView, -1, 7, R.menu.popup_manga);
        assertTrue(workDone.await(10, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), worker.get());
        // menuRef is still null and the main-thread scheduler was never used, yet idling the
        // looper sets it, so the popup is built by other work posted to the main looper.
        assertNull(menu.menuRef);
        assertEquals(0, mainDeliveries.get());

        shadowOf(Looper.getMainLooper()).idle();
        PopupMenu popup = menu.menuRef.get();
        assertEquals("popup_manga", activity.getResources().getResourceEntryName(2131755029));
        assertFalse(popup.getMenu().findItem(R.id.queue_popup_favorite).isVisible());
        assertTrue(popup.getMenu().findItem(R.id.queue_popup_download).isVisible());
    }
}
