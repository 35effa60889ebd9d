/*
 * Immutable wrapper in which null means absent; one shared ABSENT instance serves every type
 * argument.
 */
package zalsavel;

/**
 * A value that may be absent.
 */
final class Maybe<T> {

    /**
     * One instance for every T, cast on its way out of absent(); it holds null, so no value of the
     * wrong type is ever returned.
     */
    private static final Maybe<Object> ABSENT = new Maybe<Object>(null);

    private final T value;

    private Maybe(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    static <T> Maybe<T> absent() {
        return (Maybe<T>) ABSENT;
    }

    /**
     * A null value gives absent().
     */
    static <T> Maybe<T> of(T value) {
        return value == null ? Maybe.<T>absent() : new Maybe<T>(value);
    }

    /**
     * Presence means only a non-null value, so of(null) and absent() cannot be told apart.
     */
    boolean isPresent() {
        return value != null;
    }

    /**
     * The value, or the other when absent.
     */
    T or(T other) {
        // For example, absent().or(3) gives 3, and or(null) on an absent value gives null.
        return value != null ? value : other;
    }
}
