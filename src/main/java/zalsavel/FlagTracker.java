/*
 * Static, unsynchronized registry of int flags that checkAndDecrement reports and then clears
 * after two calls.
 */
package zalsavel;

import java.util.HashMap;
import java.util.Map;

public final class FlagTracker {

    private static final Map<Integer, Boolean> flags = new HashMap<>();
    private static int counter = 0;

    /**
     * Example: setFlag(5, true) stores it, a repeat true keeps it, a later false removes it, and a
     * further false then stores false.
     */
    public static void setFlag(int flag, boolean value) {
        if (flags.containsKey(flag)) {
            if (flags.get(flag) != value) {
                // Value flipped back, remove the entry
                flags.remove(flag);
            }
        } else {
            flags.put(flag, value);
        }
    }

    public static boolean resetAll() {
        boolean hasFlags = !flags.isEmpty();
        counter = 0;
        flags.clear();

        return hasFlags;
    }

    public static boolean checkAndDecrement(int flag) {
        boolean hasFlags = !flags.isEmpty();

        if (counter <= 0 && hasFlags) {
            // Keep the flags for two calls before clearing them
            counter = 2;
        }

        // Trace with flags present and counter 0: counter goes to 2 then 1 and true is returned;
        // the next call reaches 0, clears and returns true; the one after returns false with
        // counter at -1.
        counter--;

        if (counter == 0) {
            flags.clear();
        }

        return hasFlags;
    }
}
