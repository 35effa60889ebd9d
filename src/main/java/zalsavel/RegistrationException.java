/*
 * Carries only a message, and the second argument to TrackerException is always null.
 */
package zalsavel;

/**
 * A tracker could not register for the events it needs.
 */
final class RegistrationException extends TrackerException {

    RegistrationException(String message) {
        super(message, null);
    }
}
