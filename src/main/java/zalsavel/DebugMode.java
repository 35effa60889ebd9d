/*
 * The property is read once when the class loads; setting it afterwards has no effect unless
 * enabled is assigned directly.
 */
package zalsavel;

/**
 * Debug switch of the ad trackers: when enabled, their arguments are checked strictly (a null
 * argument throws at once instead of giving an inactive tracker). Set with the system property
 * "adtracker.debug" ("true").
 */
final class DebugMode {

    static boolean enabled = Boolean.parseBoolean(System.getProperty("adtracker.debug", "false"));

    private DebugMode() {
    }
}
