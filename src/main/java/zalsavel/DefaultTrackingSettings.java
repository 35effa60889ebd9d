/*
 * Thin wrapper over a TrackingEnvironment. getState and isEnabled check its script URL on every
 * call, and getBatchSize passes its batch size through, so changes in the environment show at
 * once.
 */
package zalsavel;

/**
 * Tracking settings read from the tracking environment: on when the environment names a
 * measurement script.
 */
final class DefaultTrackingSettings implements TrackingSettings {

    private final TrackingEnvironment environment;
    private EventCallback callback;

    DefaultTrackingSettings(TrackingEnvironment environment) {
        // Construction fails at once without an environment, rather than on a later call.
        if (environment == null) {
            throw new IllegalStateException("no tracking environment");
        }
        this.environment = environment;
    }

    /**
     * The callback is told the current state at once.
     */
    @Override
    public final void setEventCallback(EventCallback callback) throws RegistrationException {
        if (callback == null) {
            throw new RegistrationException("null event callback");
        }
        this.callback = callback;
        // The callback is stored and called here once, during registration, with the state at that
        // moment.
        callback.onStateChanged(getState());
    }

    @Override
    public final SwitchState getState() {
        String url = environment.scriptUrl;
        // A null or empty URL means OFF; any non-empty string, such as a script path, gives ON.
        return url != null && url.length() > 0 ? SwitchState.ON : SwitchState.OFF;
    }

    @Override
    public final boolean isEnabled() {
        return getState() == SwitchState.ON;
    }

    @Override
    public final int getBatchSize() {
        return environment.batchSize;
    }
}
