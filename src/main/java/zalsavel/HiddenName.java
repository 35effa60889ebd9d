/*
 * Factory for the IllegalStateException thrown when a lookup cannot get a class name; the message
 * gives only the encoded length, 0 for null.
 */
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
        IllegalStateException hidden = new IllegalStateException("Hidden call: the class name (" + (encodedName == null ? 0 : encodedName.length)
                + " encoded chars) is hidden and is not decoded");
        // The call sites rethrow getCause() (the target of Method.invoke's exception), so the failure is
        // carried as the cause, its trace starting at the call site (past this method and the lookup).
        StackTraceElement[] trace = hidden.getStackTrace();
        // Math.min keeps copyOfRange in bounds when the trace has fewer than two frames, leaving
        // the trace empty.
        hidden.setStackTrace(java.util.Arrays.copyOfRange(trace, Math.min(2, trace.length), trace.length));
        // The outer exception repeats the inner message, so either one read alone gives the same
        // text.
        return new IllegalStateException(hidden.getMessage(), hidden);
    }
}
