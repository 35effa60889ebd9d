/*
 * Value type wrapping a path; equality, hash and text all come from that path, so it can key maps
 * and caches.
 */
package zalsavel;

/**
 * Identifies the image of a page: the path of its file. Two sources of the same path are equal.
 */
public final class ImageSource {
    private final String path;

    private ImageSource(String path) {
        this.path = path;
    }

    /**
     * The only way to make one, through the private constructor.
     */
    public static ImageSource fromPath(String path) {
        return new ImageSource(path);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ImageSource && path.equals(((ImageSource) other).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
