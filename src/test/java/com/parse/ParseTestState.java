/*
 * Resets both plugin registries so the next Parse initialization in the same process starts empty.
 */
package com.parse;

/** Test harness: clears the Parse SDK's process-wide state, which a device sets up once per process. */
public final class ParseTestState {
    public static void clear() {
        ParsePlugins.reset();
        ParseCorePlugins.getInstance().reset();
    }
}
