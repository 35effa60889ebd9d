/*
 * Six static entry points, decodeClass through resolveClass, share one body. Each throws the
 * exception that HiddenName.exception builds from the given array. None of them ever returns a
 * value, so the code after a call to one of them is never reached.
 */
package zalsavel;

/**
 * Resolves the class behind a hidden call site, whose name is given as an encoded char array.
 * The names at the call sites were lost (every array is empty), so nothing is decoded: each
 * lookup throws IllegalStateException saying the name is hidden, and the call site stops there.
 */
public final class ReflectionHelper {

    private ReflectionHelper() {
    }

    public static Object decodeClass(char[] encodedName) {
        throw HiddenName.exception(encodedName);
    }

    public static Object findClass(char[] encodedName) {
        throw HiddenName.exception(encodedName);
    }

    public static Object loadClass(char[] encodedName) {
        throw HiddenName.exception(encodedName);
    }

    public static Object lookup(char[] encodedName) {
        throw HiddenName.exception(encodedName);
    }

    public static Object resolve(char[] encodedName) {
        throw HiddenName.exception(encodedName);
    }

    public static Object resolveClass(char[] encodedName) {
        throw HiddenName.exception(encodedName);
    }
}
