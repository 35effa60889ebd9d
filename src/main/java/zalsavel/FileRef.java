package zalsavel;

import java.io.File;

/** Reference to file elements*/
public final class FileRef {
    /**
     * Public and mutable, so holders can swap the referenced file in place.
     */
    public File file;

    public FileRef(File f) {
        this.file = f;
    }
}
