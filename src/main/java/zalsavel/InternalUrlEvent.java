/*
 * Event object carrying one string, set at construction, in a public field.
 */
package zalsavel;

/**
 * Mutable holder; any caller can replace value after construction.
 */
public final class InternalUrlEvent {
    public String value;

    public InternalUrlEvent(String from) {
        this.value = from;
    }
}
