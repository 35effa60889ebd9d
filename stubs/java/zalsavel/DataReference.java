// Stand-in for Firebase Database's Query (firebase-database is not served; the app names it
// DataReference): a location in the database tree.
package zalsavel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataReference {
    private final Path path;

    public DataReference(Path path) {
        this.path = path;
    }

    public Path getPath() {
        return path;
    }

    /** A path of child keys from the root. */
    public static final class Path {
        private final List<ChildKey> keys;

        public Path(List<ChildKey> keys) {
            this.keys = Collections.unmodifiableList(new ArrayList<>(keys));
        }

        public boolean isEmpty() {
            return keys.isEmpty();
        }

        /** The last key, or null for the root. */
        public ChildKey zzcrc() {
            return keys.isEmpty() ? null : keys.get(keys.size() - 1);
        }
    }

    /** One key of a path. */
    public static final class ChildKey {
        private final String key;

        public ChildKey(String key) {
            this.key = key;
        }

        public String asString() {
            return key;
        }
    }
}
