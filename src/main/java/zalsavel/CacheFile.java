/*
 * Reads and writes a named file in the app's current storage directory, opening it through a
 * CharReader and writing it one character at a time through a CharWriter.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;

import java.io.IOException;

final class CacheFile {
    static byte[] buffer = new byte[1024];
    String path;

    CacheFile(String filename) {
        // The file lies directly in the current storage directory.
        this.path = App.getInstance().component.getCurrentStorage().getAbsolutePath() + "/" + filename;
    }

    final CharReader openReader() {
        try {
            return new CharReader(new FileSource(this.path));
        } catch (IOException e) {
            // An IOException while opening the source yields null, so callers must check the
            // result before reading.
            return null;
        }
    }

    final void write(String content) {
        CharWriter writer = new CharWriter(this.path);
        for (int i = 0; i < content.length(); i++) {
            writer.write(content.charAt(i));
        }
        writer.close();
    }
}
