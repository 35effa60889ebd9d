/*
 * Slot bookkeeping for HTTP-cached files: static URL formats per index, per-instance ids and
 * expiry entries, and a completion flag per index. expiryOf uses the in-memory entry first and
 * falls back to loadEntry, which stores what it reads. complete and isComplete share this object's
 * monitor, so a thread waiting on the cache wakes when any slot finishes.
 */
package zalsavel;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.zalsavel.mangarock.android.app.App;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Files fetched over HTTP, one slot per index. Each slot holds the id of what it caches (0 or
 * below: nothing). HttpCacheFetchTask fetches urlFor(id, index) into fileFor(id, index) and keeps
 * the slot's Last-Modified and expiry times in entries and in the side file "<file>.i" (two longs,
 * lastModified then expires).
 */
final class HttpCache {

    /**
     * The URL format of each slot, in which %d stands for the id.
     */
    private static final SparseArray<String> urlFormats = new SparseArray<>();

    final SparseIntArray ids = new SparseIntArray();
    final SparseArray<Entry> entries = new SparseArray<>();
    private final SparseBooleanArray completed = new SparseBooleanArray();

    final class Entry {
        long lastModified;
        long expires;
    }

    /**
     * Both this writer and urlFor lock urlFormats, since every instance shares it.
     */
    static void setUrlFormat(int index, String format) {
        synchronized (urlFormats) {
            urlFormats.put(index, format);
        }
    }

    static String urlFor(int id, int index) {
        String format;
        synchronized (urlFormats) {
            format = urlFormats.get(index);
        }
        // An index without a format gives null; with the format "pages/%d" and id 42, the URL is
        // "pages/42".
        return format == null ? null : String.format(format, id);
    }

    /**
     * The file "<id>_<index>" in the folder httpCache of the current storage.
     */
    static File fileFor(int id, int index) {
        File dir = new File(App.getInstance().component.getCurrentStorage(), "httpCache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Example: id 42 in slot 3 is stored as httpCache/42_3, and the folder is created on first
        // use.
        return new File(dir, id + "_" + index);
    }

    /**
     * The time the slot's file expires: from the entry in memory, else from its side file; 0 when
     * neither is known, so the file is fetched again.
     */
    final long expiryOf(File file, int index) {
        Entry entry = this.entries.get(index);
        if (entry == null) {
            entry = loadEntry(file, index);
        }
        // A failed read leaves entries without the slot, so the side file is tried again on the
        // next call.
        return entry == null ? 0L : entry.expires;
    }

    /**
     * Reads the slot's entry from the side file "<file>.i" and keeps it in entries; null when the
     * side file is missing or unreadable.
     */
    final Entry loadEntry(File file, int index) {
        // The side file of httpCache/42_3 is httpCache/42_3.i.
        File entryFile = new File(file.getAbsolutePath() + ".i");
        if (!entryFile.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(entryFile));
            Entry entry = new Entry();
            entry.lastModified = in.readLong();
            // The two longs must be read in the order they were written; a side file shorter than
            // 16 bytes throws EOFException, which is an IOException, and yields null.
            entry.expires = in.readLong();
            this.entries.put(index, entry);
            return entry;
        } catch (IOException e) {
            return null;
        } finally {
            // Closing in finally releases the stream on success and failure alike, and a failing
            // close does not change the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Marks the slot's fetch as done, whatever its outcome.
     */
    final synchronized void complete(int index) {
        this.completed.put(index, true);
        notifyAll();
    }

    final synchronized boolean isComplete(int index) {
        // An index never completed reads as false.
        return this.completed.get(index);
    }
}
