package zalsavel;

import java.io.InputStreamReader;

/**
 * Reads the text of a FileSource in the platform default charset, the one CharWriter writes
 * with. Closing it closes the source.
 */
final class CharReader extends InputStreamReader {

    CharReader(FileSource source) {
        super(source);
    }
}
