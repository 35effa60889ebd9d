package zalsavel;

/**
 * The state before anything is known of the activity.
 */
final class EmptyActivityState implements ActivityState {
}
