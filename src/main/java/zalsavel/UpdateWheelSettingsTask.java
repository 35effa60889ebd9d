/*
 * Fetches wheel settings over the repository's HTTP service and stores them through WheelManager,
 * unless the wheel-settings throttle refuses and force is not set. The nested wheelSettings object
 * is parsed with Gson into WheelConfig. Its enabled flag, slots, max spin and next-spin time are
 * saved in that order. The task emits true after saving, or false when skipped.
 */
package zalsavel;

import org.json.JSONObject;
import rx.Observable;
import rx.Subscriber;
import com.google.gson.Gson;

final class UpdateWheelSettingsTask implements Observable.OnSubscribe {

    private final ConfigRepositoryImpl repository;
    private final boolean force;

    UpdateWheelSettingsTask(ConfigRepositoryImpl repository, boolean force) {
        this.repository = repository;
        this.force = force;
        return;
    }

    @Override
    public final void call(Object subscriber) {
        try {
            // tryAcquire is evaluated first, so it runs even when force is set. If it refuses and
            // force is false, the task emits false without making a request.
            if (!this.repository.wheelSettingsCache.tryAcquire() && !this.force) {
                ((Subscriber) subscriber).onNext(Boolean.valueOf(false));
                ((Subscriber) subscriber).onCompleted();
                return;
            }
            JSONObject wheelSettings = this.repository.settings.getWheelSettings();
            // getJSONObject throws JSONException when the wheelSettings key is absent. A missing
            // userSettings throws only after setWheelEnabled and saveSlots have already run. Both
            // failures reach onError.
            WheelConfig config = new Gson().fromJson(wheelSettings.getJSONObject("wheelSettings").toString(), WheelConfig.class);
            WheelManager.setWheelEnabled(config.enabled);
            WheelManager.saveSlots(config.wheelSlots);
            WheelManager.setMaxSpin(config.userSettings.maxSpin);
            WheelManager.setTimeNextSpin(config.userSettings.timeTillNextSpin);
            ConfigRepositoryImpl.LOG.info("Wheel settings has been updated");
            ((Subscriber) subscriber).onNext(Boolean.valueOf(true));
            ((Subscriber) subscriber).onCompleted();
        } catch (Exception e) {
            ((Subscriber) subscriber).onError(e);
        }
    }
}
