package zalsavel;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes text to a file one char at a time, in the platform default charset (the one
 * CacheFile reads it back with). The file is replaced. A file that cannot be opened or written
 * is logged and the rest of the text is dropped, so callers need not handle IOException.
 */
final class CharWriter {
    private Writer out;

    CharWriter(String path) {
        try {
            this.out = new BufferedWriter(new FileWriter(path, false));
        } catch (IOException e) {
            fail(e);
        }
    }

    final void write(char c) {
        if (this.out == null) {
            return;
        }
        try {
            this.out.write(c);
        } catch (IOException e) {
            fail(e);
        }
    }

    final void close() {
        if (this.out == null) {
            return;
        }
        try {
            this.out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.out = null;
    }

    private void fail(IOException e) {
        e.printStackTrace();
        if (this.out != null) {
            try {
                this.out.close();
            } catch (IOException ignored) {
            }
        }
        this.out = null;
    }
}
