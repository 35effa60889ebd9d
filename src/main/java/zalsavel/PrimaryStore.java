/*
 * Maps each source and type pair to one file in a cache subdirectory, which is created on the
 * first write. Writes go to a temporary file that is then renamed into place, and reads load the
 * whole file. A reader therefore sees either a complete entry or none, and every I/O failure ends
 * as a missing entry rather than an exception.
 */
package zalsavel;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Disk cache of encoded bitmaps decoded from page images, keyed by the image's source and the
 * bitmap type, so a thumbnail is decoded from the full image only once. Entries live in the app's
 * cache directory, which the system may clear.
 */
public final class PrimaryStore {
    private static final String DIRECTORY = "viewer-image-cache";

    private final File directory;

    public PrimaryStore(Application application) {
        directory = new File(application.getCacheDir(), DIRECTORY);
    }

    /**
     * The key string is the type, a '#', then source.toString(). Type 2 with a source that prints
     * as x hashes the string 2#x into a 40-character lowercase hex name, so two sources that print
     * alike share an entry.
     */
    private File fileFor(ImageSource source, int type) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest((type + "#" + source).getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : hash) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(directory, name.toString());
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The stored bytes for this source and type, or null when there are none.
     */
    public byte[] getImageData(ImageSource source, int type) {
        File file = fileFor(source, type);
        if (!file.isFile()) {
            return null;
        }
        try (RandomAccessFile input = new RandomAccessFile(file, "r")) {
            // The length is cast to int. The .tmp file of a write in progress has a different
            // name, so it is never read here.
            byte[] data = new byte[(int) input.length()];
            input.readFully(data);
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Stores the bytes, replacing any earlier entry. A failed write leaves no entry.
     */
    public void putImageData(ImageSource source, int type, byte[] data) {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            return;
        }
        File file = fileFor(source, type);
        File temp = new File(file.getPath() + ".tmp");
        try (FileOutputStream output = new FileOutputStream(temp)) {
            output.write(data);
        } catch (IOException e) {
            temp.delete();
            return;
        }
        if (!temp.renameTo(file)) {
            temp.delete();
        }
    }
}
