/*
 * Shared base for rewarded-video providers: it holds the activity and the listener that subclasses
 * notify, and sends each listener call through runOnUi so it reaches the main thread. Subclasses
 * name their network through getRewardType, which also gives the provider's name. When a video is
 * watched, a subclass either calls requestReward, whose success reports the preference-derived
 * reward, or passes a server-side count to onRockDiffChanged. The activity lifecycle hooks are
 * final no-ops here, so subclasses cannot override them.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.lang.ref.WeakReference;
import rx.Observable;
import rx.functions.Action1;

public abstract class BaseVideoReward implements VideoAdProvider {
    private static final TagLogger LOG = TagLogger.builder().tag("VideoRewardProvider").build();
    /**
     * Rock count reported by notifyRewardGranted; it is set once in the constructor and never
     * changed afterwards.
     */
    private int validatedReward;
    protected WeakReference<Activity> activityRef;
    protected VideoRewardListener listener;

    public BaseVideoReward() {
        // The defaults 1, 2, 4 and 8 already pass the check below, so with nothing stored the
        // reward is 1. Example: stored 3, 6, 12 and 24 gives 3, while 3, 6, 12 and 20, or a first
        // value of 0, falls back to 1.
        int a = App.getInstance().component.getPreferences().getInt("ndkr7y3485tgdjbskleruqew9y7eguydgf", 1);
        int b = App.getInstance().component.getPreferences().getInt("dedfsfdfgbswkebrwuefg7phxkhcber2ef", 2);
        int c = App.getInstance().component.getPreferences().getInt("lei4u5yeifgsdhfvsnhegriw67rtfeoydhsf", 4);
        int d = App.getInstance().component.getPreferences().getInt("fei74ytueyfvbmxhjdvshgdqwr9w7rtfsdfa", 8);
        // The stored reward is only trusted when the companion values are its consistent multiples
        validatedReward = a > 0 && a * 2 == b && a * 4 == c && a * 8 == d ? a : 1;
    }

    protected abstract NetworkProvider getRewardType();

    protected final void requestReward() {
        // The server call is keyed by getRewardType. RewardCompleteCallback ignores the value it
        // emits, so a success reports validatedReward rather than any server count.
        Observable task = RepositoryManager.getInstance().getAccountRepository().requestVideoReward(getRewardType());
        ((Observable) SchedulerTransformers.applySchedulers().call(task))
                .subscribe(new RewardCompleteCallback(BaseVideoReward.this),
                        (Action1<Throwable>) e -> {
                            // Errors are logged even when no listener is set; with one, the
                            // throwable's message, which may be null, is passed on as the error
                            // text.
                            LOG.error(e, "Could not receive reward from server");
                            if (listener != null) {
                                runOnUi(() -> listener.onRewardError(BaseVideoReward.this, e.getMessage()));
                            }
                        });
    }

    final void notifyRewardGranted() {
        if (listener != null) {
            runOnUi(() -> listener.onRewardGranted(BaseVideoReward.this, validatedReward));
        }
    }

    /**
     * Used by providers that read the reward from the server after the ad. A zero or negative
     * difference is logged but reported to nobody, and the Integer is unboxed for the comparison,
     * so it must not be null.
     */
    final void onRockDiffChanged(Integer rockDiff) {
        LOG.debug("Rock diff: " + rockDiff);
        if (rockDiff > 0) {
            if (listener != null) {
                runOnUi(() -> listener.onRewardGranted(BaseVideoReward.this, rockDiff));
            }
        }
    }

    final void onRewardFailed(Throwable ex) {
        if (listener != null) {
            runOnUi(() -> BaseVideoReward.this.listener.onRewardError(BaseVideoReward.this, ex.getMessage()));
        }
    }

    @Override
    public void attach(Activity activity) {
        // Held weakly so that a provider kept by the long-lived manager does not keep a finished
        // activity alive; runOnUi falls back to the main looper once the activity is gone.
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final String getName() {
        return getRewardType().value;
    }

    @Override
    public final void onStart() {
        // do nothing
    }

    @Override
    public final void onStop() {
        // do nothing
    }

    @Override
    public final void onResume() {
        // do nothing
    }

    @Override
    public final void onPause() {
        // do nothing
    }

    @Override
    public final void onDestroy() {
        // do nothing
    }

    @Override
    public final void setSource(VideoRewardListener source) {
        // Replaces any earlier listener; every callback reads this field at the moment it fires.
        this.listener = source;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // do nothing
    }

    /**
     * Utility method to run a Runnable on the UI thread
     */
    protected final void runOnUi(Runnable runnable) {
        // Both branches run the task on the main thread. The activity route is used only while the
        // activity is alive and not finishing; otherwise the task is posted to the main looper and
        // still runs with no live screen.
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            activityRef.get().runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
