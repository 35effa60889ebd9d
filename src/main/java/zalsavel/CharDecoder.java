package zalsavel;

/**
 * Resolves the class behind a hidden call site, whose name is given as an encoded char array.
 * The names at the call sites were lost (every array is empty), so nothing is decoded: each
 * lookup throws IllegalStateException saying the name is hidden, and the call site stops there.
 */
public final class CharDecoder {

    private CharDecoder() {
    }

    public static Object decode(char[] encodedName) {
        throw HiddenName.exception(encodedName);
    }
}
