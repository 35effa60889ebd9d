/*
 * Wraps a static method as a uniquely named callback target. dispatch parses a status, prepends it
 * to the arguments, invokes the method and releases this invoker from InvokerRegistry.
 */
package zalsavel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public final class MethodInvoker {
    private Method method;
    /**
     * Shared by all instances, so every callbackName gets a distinct suffix. For example, a method
     * named onLoad created when the counter is 3 gets ONLOAD_3.
     */
    private static AtomicInteger idCounter = new AtomicInteger(0);
    public String callbackName;

    public MethodInvoker(Method method) {
        this.method = method;
        this.callbackName = this.method.getName().toUpperCase(Locale.US) + "_" + idCounter.getAndIncrement();
    }

    public final void dispatch(String status, Object... params) throws InvocationTargetException, IllegalAccessException, IllegalArgumentException {
        Object[] parameters = null;

        Status s;
        try {
            s = Status.valueOf(status);
        } catch (Exception e) {
            Diagnostics.warn("Illegal status");
            InvokerRegistry.getInstance().release(this);
            throw e;
        }

        // The status is always passed as the first argument
        if (params == null) {
            // dispatch("OK", (Object[]) null) yields [Status.OK], while dispatch("OK", "a") yields
            // [Status.OK, "a"].
            parameters = new Object[] {s};
        } else {
            ArrayList<Object> paramsList = new ArrayList<>(Arrays.asList(params));
            paramsList.add(0, s);
            parameters = paramsList.toArray();
        }

        // The null receiver requires a static method whose parameters accept the Status followed
        // by the given arguments.
        this.method.invoke(null, parameters);
        InvokerRegistry.getInstance().release(this);
    }
}
