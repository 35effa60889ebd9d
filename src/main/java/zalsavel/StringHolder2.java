package zalsavel;

/**
 * Mutable holder; any caller can replace value after construction.
 */
public final class StringHolder2 {
    public String value;

    public StringHolder2(String from) {
        this.value = from;
    }
}
