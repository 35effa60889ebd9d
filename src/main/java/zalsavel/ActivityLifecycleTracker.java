/*
 * Keeps a paused flag for one target activity by listening to its application's lifecycle
 * callbacks. The constructor holds the activity and its application only through weak references.
 * register() attaches an inner callbacks object to the application, and isPaused() reads the flag
 * those callbacks write. Started and resumed events for the target clear the flag, paused and
 * stopped events set it, and events for other activities leave it unchanged.
 */
package zalsavel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Tracks whether a 'target' activity is paused, using the application's
 * activity lifecycle callbacks.
 */
final class ActivityLifecycleTracker implements ActivityWatcher {
  private final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public final void onActivityStarted(Activity activity) {
      if (settings.isEnabled()) {
        activity.hashCode();
      }

      // Re-reads the weak reference on every event; once the target has been collected, get()
      // returns null, no event matches, and the flag keeps its last value.
      Activity target = ActivityLifecycleTracker.this.activity.get();
      // Only an activity equal to the held target counts; an event from any other activity leaves
      // the flag untouched.
      boolean isTarget = target != null && target.equals(activity);

      if (isTarget) {
        paused = false;
      }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
      if (settings.isEnabled()) {
        activity.hashCode();
      }

      Activity target = ActivityLifecycleTracker.this.activity.get();
      boolean isTarget = target != null && target.equals(activity);

      if (isTarget) {
        paused = false;
      }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
      if (settings.isEnabled()) {
        activity.hashCode();
      }

      Activity target = ActivityLifecycleTracker.this.activity.get();
      boolean isTarget = target != null && target.equals(activity);

      if (isTarget) {
        // Stop sets the flag as well, so a stopped target still reads as paused until it is
        // started or resumed again.
        paused = true;
      }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
      if (settings.isEnabled()) {
        activity.hashCode();
      }

      Activity target = ActivityLifecycleTracker.this.activity.get();
      boolean isTarget = target != null && target.equals(activity);

      if (isTarget) {
        paused = true;
      }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public final void onActivityDestroyed(Activity activity) {
      try {
        if (settings.isEnabled()) {
          activity.hashCode();
        }

        Activity target = ActivityLifecycleTracker.this.activity.get();
        boolean isTarget = target != null && target.equals(activity);

        if (isTarget) {
          // When the target is destroyed, paused resets to false and this callbacks object
          // unregisters itself. Exceptions are handed to SdkErrorReporter instead of propagating into
          // the application's lifecycle dispatch.
          paused = false;
          application.get().unregisterActivityLifecycleCallbacks(this);
        }
      } catch (final Exception exception) {
        SdkErrorReporter.reportException(exception);
      }
    }
  }

  final WeakReference<Application> application;
  final WeakReference<Activity> activity;
  final TrackingSettings settings;
  /**
   * Written only by the inner callbacks; it starts false, so it reads false until the target
   * reports a pause or stop.
   */
  boolean paused;

  private boolean registered;

  ActivityLifecycleTracker(Activity activity, TrackingSettings settings) {
    // This null check runs only in debug mode; otherwise a null activity throws from the
    // getApplication() call below.
    if (DebugMode.enabled && activity == null) {
      throw new NullPointerException("Non-null object expected.");
    }

    if (settings.isEnabled() && activity != null) {
      activity.hashCode();
    }

    // The application is taken from the activity here, so register and the destroy handler reach
    // it only through this weak reference.
    this.application = new WeakReference<Application>(activity.getApplication());
    this.activity = new WeakReference<Activity>(activity);
    this.settings = settings;
    registered = false;
  }

  @Override
  public final Activity getActivity() {
    return activity.get();
  }

  @Override
  public final void register() throws RegistrationException {
    if (!registered) {
      // A fresh callbacks object is built on each registration, and it removes itself from the
      // application once the target is destroyed.
      LifecycleCallbacks callbacks = new LifecycleCallbacks();
      application.get().registerActivityLifecycleCallbacks(callbacks);
    }
  }

  @Override
  public final boolean isPaused() {
    return paused;
  }
}
