package zalsavel;

/**
 * The failure of every hidden-call lookup (ReflectionHelper, ClassResolver, ClassDecoder,
 * CharDecoder, ReflectionLoader, EncodedNames, ClassLookup): the encoded class name is not
 * decoded.
 */
final class HiddenName {

    private HiddenName() {
    }

    static IllegalStateException exception(char[] encodedName) {
        return new IllegalStateException("Hidden call: the class name (" + (encodedName == null ? 0 : encodedName.length)
                + " encoded chars) is hidden and is not decoded");
    }
}
