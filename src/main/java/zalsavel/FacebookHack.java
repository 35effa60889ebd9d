/*
 * A process-wide volatile flag that markApplied sets and that any instance's isApplied reads;
 * nothing here clears it.
 */
package zalsavel;

/**
 * Whether the Audience Network settings of AdNetworkSetup.prepareFacebook are in place; they are
 * applied once per process, before the first Facebook request.
 */
final class FacebookHack {

    private static volatile boolean applied;

    final boolean isApplied() {
        return applied;
    }

    static void markApplied() {
        applied = true;
    }
}
