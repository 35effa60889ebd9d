/*
 * Returns a fresh HashMap on each call, with its type taken from the caller's assignment.
 */
package zalsavel;

import java.util.HashMap;
import java.util.Map;

/**
 * Map factory that spares the caller the type arguments.
 */
public final class Maps {
    /**
     * Private, so the class is used only through newMap.
     */
    private Maps() {
    }

    /**
     * A new empty, unsynchronized map; callers lock it themselves when threads share it.
     */
    public static <K, V> Map<K, V> newMap() {
        return new HashMap<K, V>();
    }
}
