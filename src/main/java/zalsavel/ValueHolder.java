/*
 * Holds one VideoAdProvider, set once in the constructor. The field is private and has no
 * accessor.
 */
package zalsavel;

public final class ValueHolder {
    private VideoAdProvider value;

    public ValueHolder(VideoAdProvider value) {
        this.value = value;
    }
}
