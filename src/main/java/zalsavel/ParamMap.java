/*
 * The constructor copies every entry of the given map, so later changes to that map are not seen
 * here.
 */
package zalsavel;

import java.util.HashMap;
import java.util.Map;

/**
 * Caller-supplied values sent along with a payload (the core's shared values). Payloads put them
 * under their own prefixed keys, so they never replace built-in ones.
 */
@SuppressWarnings("serial")
public final class ParamMap extends HashMap<String, String> {

    public ParamMap(Map<String, String> values) {
        super(values);
    }
}
