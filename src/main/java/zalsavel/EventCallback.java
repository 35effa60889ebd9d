/*
 * Receives the new TrackingSettings.SwitchState each time it changes.
 */
package zalsavel;

/**
 * Told when tracking is switched on or off.
 */
interface EventCallback {
    void onStateChanged(TrackingSettings.SwitchState state);
}
