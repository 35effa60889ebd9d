/*
 * Runs the app-update check in two variants that share one request path. checkForUpdate and
 * checkForUpdateWithProgress each hand a listener to check. check calls the API with the installer
 * flag, binds the call to the activity and applies the shared schedulers. It then routes the
 * answer to onUpdateAvailable or onNoUpdate. The last-check time in AppPreferences throttles the
 * quiet variant; both variants write it, except when a forced update is found.
 */
package zalsavel;

import android.content.pm.PackageManager;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.lib.model.wrapper.AutoUpdateWrapper;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.newversion.NewVersionActivity;

import rx.Observable;
import rx.Subscriber;

/**
 * Asks the API (checkupdate/android) whether a newer version of the app exists and opens
 * NewVersionActivity for it. A forced update is always shown (NewVersionActivity then cannot be
 * left); an optional one is skipped by the quiet check when the user chose to ignore that version
 * (AppPreferences.getUpdateMinVersion).
 */
public final class UpdateChecker {
    private static final TagLogger LOG = TagLogger.builder().tag("UPDATE").build();

    /**
     * The quiet check runs at most once in this interval.
     */
    private static final long CHECK_INTERVAL_MS = 24L * 60 * 60 * 1000;

    private UpdateChecker() {
    }

    /**
     * The main screen's check (on start): at most once a day, but on every start while a forced
     * update is pending; no message is shown. Only an update the user has not ignored, or a forced
     * one, opens NewVersionActivity.
     */
    public static void checkForUpdate(final BaseActivity activity) {
        long now = System.currentTimeMillis();
        // The interval is 86,400,000 ms, so a check 23 hours after the recorded one returns here
        // without any request.
        if (now - AppPreferences.getUpdateLastCheck() < CHECK_INTERVAL_MS) {
            return;
        }
        check(activity, new UpdateNotification.UpdateListener() {
            @Override
            public void onUpdateAvailable(AutoUpdateWrapper update) {
                if (update.force) {
                    // Not recorded as checked: a forced update is asked for again on every start
                    // until it is installed.
                    openNewVersion(activity, update);
                    return;
                }
                // Recorded before the version test, so an ignored version still counts as a
                // completed check.
                AppPreferences.setUpdateLastCheck(System.currentTimeMillis());
                // Must be strictly newer than the ignored version: with 120 stored, version 120 is
                // not shown and 121 is.
                if (update.lastVersion > AppPreferences.getUpdateMinVersion()) {
                    openNewVersion(activity, update);
                }
            }

            @Override
            public void onNoUpdate() {
                // With errors not reported, an invalid answer also lands here and is recorded as
                // checked. A failed request records nothing, so the next start tries again.
                AppPreferences.setUpdateLastCheck(System.currentTimeMillis());
            }
        }, false);
    }

    /**
     * The settings' "check for updates": a progress dialog while asking, then NewVersionActivity
     * or a message that the app is up to date.
     */
    public static void checkForUpdateWithProgress(final BaseActivity activity) {
        // Guarded here as well because showProgress runs before check.
        if (activity == null) {
            return;
        }
        activity.showProgress(0, R.string.update_checking, false);
        check(activity, new UpdateNotification.UpdateListener() {
            @Override
            public void onUpdateAvailable(AutoUpdateWrapper update) {
                activity.hideProgress();
                if (!update.force) {
                    AppPreferences.setUpdateLastCheck(System.currentTimeMillis());
                }
                // The ignored-version setting is not consulted, so a manual check shows any newer
                // version.
                openNewVersion(activity, update);
            }

            @Override
            public void onNoUpdate() {
                activity.hideProgress();
                AppPreferences.setUpdateLastCheck(System.currentTimeMillis());
                activity.showToast(R.string.update_latest);
            }
        }, true);
    }

    private static void check(final BaseActivity activity, final UpdateNotification.UpdateListener listener,
                              final boolean reportErrors) {
        if (activity == null) {
            return;
        }
        // Read on the calling thread before the request is built.
        final int installer = getInstaller(activity);
        // The request runs only when subscribed, inside this OnSubscribe.
        Observable<AutoUpdateWrapper> request = Observable.create(new Observable.OnSubscribe<AutoUpdateWrapper>() {
            @Override
            public void call(Subscriber<? super AutoUpdateWrapper> subscriber) {
                try {
                    subscriber.onNext(ApiClient.getInstance().getHttpService().checkUpdate(installer));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
        request = (Observable<AutoUpdateWrapper>) activity.<AutoUpdateWrapper>bindToLifecycle().call(request);
        ((Observable<AutoUpdateWrapper>) SchedulerTransformers.<AutoUpdateWrapper>applySchedulers().call(request)).subscribe(update -> {
            // Answers for a finishing activity are dropped without calling the listener, so no
            // check time is recorded.
            if (activity.isFinishing()) {
                return;
            }
            // Example: with version code 150, a valid answer with lastVersion 151 counts as an
            // update, and one with 150 counts as none.
            if (update != null && !update.isInvalid && update.lastVersion > App.getVersionCode()) {
                listener.onUpdateAvailable(update);
            } else if (update != null && update.isInvalid && reportErrors) {
                // Only the progress variant reports an invalid answer. The listener is not called,
                // so the progress is hidden here.
                activity.hideProgress();
                activity.showToast(R.string.error_occured);
            } else {
                // Also reached for a null answer.
                listener.onNoUpdate();
            }
        }, e -> {
            LOG.error(e, "Could not check for updates");
            // The message depends on connectivity at the moment of the failure.
            if (reportErrors && !activity.isFinishing()) {
                activity.hideProgress();
                activity.showToast(NetworkStatus.isConnected() ? R.string.error_occured : R.string.network_error);
            }
        });
    }

    private static void openNewVersion(BaseActivity activity, AutoUpdateWrapper update) {
        activity.startActivity(NewVersionActivity.newIntent(activity, update.lastVersion, update.versionName,
                update.url, update.shortDescription, update.description, update.force));
    }

    /**
     * The "i" value of the request: 1 when the app was installed from Google Play, 0 otherwise.
     */
    private static int getInstaller(BaseActivity activity) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            // Comparing from the constant side makes a null installer name give 0.
            return "com.android.vending".equals(packageManager.getInstallerPackageName(activity.getPackageName())) ? 1 : 0;
        } catch (RuntimeException e) {
            // For example, a package name the manager does not know also gives 0.
            return 0;
        }
    }
}
