/*
 * Process-wide singleton map from callback name to MethodInvoker; register, get and release each
 * lock the instance, so calls from different threads do not interleave.
 */
package zalsavel;

import java.util.HashMap;

/**
 * The native callbacks the web view may still call, by name (MethodInvoker.callbackName). A
 * callback is released once it has been called, or when it was called with an unknown status.
 */
public final class InvokerRegistry {

    private static final InvokerRegistry INSTANCE = new InvokerRegistry();

    private final HashMap<String, MethodInvoker> invokers = new HashMap<String, MethodInvoker>();

    private InvokerRegistry() {
    }

    public static InvokerRegistry getInstance() {
        return INSTANCE;
    }

    public final synchronized void register(MethodInvoker invoker) {
        // A second invoker with the same name replaces the first.
        invokers.put(invoker.callbackName, invoker);
    }

    /**
     * The callback registered under the name, or null.
     */
    public final synchronized MethodInvoker get(String callbackName) {
        return invokers.get(callbackName);
    }

    public final synchronized void release(MethodInvoker invoker) {
        // Removal goes by name, so it drops whichever invoker is registered under that name at
        // that moment.
        invokers.remove(invoker.callbackName);
    }
}
