/*
 * A FileInputStream opened by path, adding nothing to the stream itself.
 */
package zalsavel;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * The bytes of a file, opened for reading by path. A missing or unreadable file throws
 * FileNotFoundException.
 */
final class FileSource extends FileInputStream {

    FileSource(String path) throws FileNotFoundException {
        super(path);
    }
}
