/*
 * Holds a class-name tag and a nested marker interface, and cannot be instantiated.
 */
package zalsavel;

public class LogTags {
    private static final String TAG = LogTags.class.getCanonicalName();

    public interface Marker {
    }

    private LogTags() {
    }
}
