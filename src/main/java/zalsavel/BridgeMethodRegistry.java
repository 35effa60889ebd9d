/*
 * Builds a reflective table of bridge-callable methods and provides helpers that shape call
 * arguments. registerExposedClasses fills the table. buildParameterTypes and appendCallback
 * produce the type and value arrays for a call whose final argument is a WebViewCallback.
 */
package zalsavel;

import com.unity3d.ads.webview.bridge.WebViewCallback;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;

public final class BridgeMethodRegistry {
    /**
     * Maps class name to method name to the Arrays.deepHashCode of the parameter types to the
     * Method. Null until registerExposedClasses first runs with a non-null array.
     */
    static HashMap<String, HashMap<String, HashMap<Integer, Method>>> exposedMethods;

    public static void registerExposedClasses(Class[] targetClasses) {
        if (targetClasses == null) {
            return;
        }

        // Each non-null call replaces the whole table, so classes registered earlier but absent
        // now are dropped.
        exposedMethods = new HashMap<>();

        for (Class targetClass : targetClasses) {
            if (targetClass != null) {
                // Classes outside packages starting with com.unity3d.ads are skipped silently.
                if (!targetClass.getPackage().getName().startsWith("com.unity3d.ads")) {
                    continue;
                }

                HashMap<String, HashMap<Integer, Method>> methods = new HashMap<>();

                // getMethods returns public methods, inherited ones included, and only those
                // annotated with BridgeExposed are kept.
                for (Method m : targetClass.getMethods()) {
                    if (m.getAnnotation(BridgeExposed.class) != null) {
                        String name = m.getName();

                        HashMap<Integer, Method> overrideMethods;
                        if (methods.containsKey(name)) {
                            overrideMethods = methods.get(name);
                        } else {
                            overrideMethods = new HashMap<>();
                        }

                        // Overloads share a name entry and are told apart by the hash of their
                        // parameter-type array.
                        overrideMethods.put(Arrays.deepHashCode(m.getParameterTypes()), m);
                        methods.put(name, overrideMethods);
                    }
                }

                exposedMethods.put(targetClass.getName(), methods);
            }
        }
    }

    /**
     * Returns the runtime classes of the arguments with WebViewCallback appended as the last type.
     * For example, ["a", 5] gives [String, Integer, WebViewCallback] and null gives
     * [WebViewCallback]. Runtime classes are boxed types, and every element must be non-null
     * because getClass is called on it.
     */
    static Class<?>[] buildParameterTypes(Object[] param) throws JSONException {
        Class<?>[] llClasses;

        if (param == null) {
            llClasses = new Class<?>[1];
        } else {
            llClasses = new Class<?>[param.length + 1];
        }

        if (param != null) {
            for (int i = 0; i < param.length; i++) {
                llClasses[i] = param[i].getClass();
            }
        }

        llClasses[llClasses.length - 1] = WebViewCallback.class;

        return llClasses;
    }

    /**
     * Returns null when both inputs are null, [callback] when only param is null, and a shallow
     * copy of param when callback is null. Otherwise param comes back with callback appended, e.g.
     * [a, b] plus cb gives [a, b, cb].
     */
    static Object[] appendCallback(Object[] param, WebViewCallback callback) throws JSONException {
        Object[] llObjects;

        if (param == null) {
            if (callback == null) {
                return null;
            }

            llObjects = new Object[1];
        } else {
            llObjects = new Object[param.length + (callback != null ? 1 : 0)];
        }

        if (param != null) {
            System.arraycopy(param, 0, llObjects, 0, param.length);
        }

        if (callback != null) {
            llObjects[llObjects.length - 1] = callback;
        }

        return llObjects;
    }
}
