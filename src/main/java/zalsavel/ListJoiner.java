/*
 * Appends items to a builder the caller passes in, with one fixed separator between them.
 */
package zalsavel;

import java.util.Iterator;

/**
 * Joins items with a separator between them (none before the first or after the last), appending
 * each item's String.valueOf.
 */
public final class ListJoiner {
    private final String separator;

    public ListJoiner(String separator) {
        this.separator = separator;
    }

    /**
     * Returns the same builder, so calls chain; an empty iterator leaves it unchanged. For
     * example, separator ", " over 1, null, 3 appends "1, null, 3".
     */
    public StringBuilder join(StringBuilder builder, Iterator<?> items) {
        if (items.hasNext()) {
            builder.append(String.valueOf(items.next()));
            while (items.hasNext()) {
                builder.append(separator).append(String.valueOf(items.next()));
            }
        }
        return builder;
    }
}
