/*
 * Keeps a string cache on disk under the current storage's fileCache directory, with one file per
 * key. Each write also records its time in memory and, in the background, in a sidecar file named
 * key + ".i". Reads accept an entry only if that time is within the caller's timeout. The
 * in-memory map is checked first, so a read straight after write2 in the same process does not
 * depend on the background write having finished. After a restart, times come back from the
 * sidecar files.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.os.AsyncTask;

import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public final class FileCacheUtils {
    protected static final ILogger LOG = Logger.getLogger();

    /**
     * Resolved and created once, then reused. It is not refreshed if the current storage changes
     * later.
     */
    private static File cacheDir;
    /**
     * Write time in epoch milliseconds per key. It is filled by write2 and by the sidecar files
     * read lazily in read, and is shared by both.
     */
    private static HashMap<String, Long> timestamps = new HashMap<>();

    private static File getCacheDir() {
        if (cacheDir != null) {
            return cacheDir;
        }
        cacheDir = new File(App.getInstance().component.getCurrentStorage().getAbsolutePath() + "/fileCache/");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Replaces the file for key with data in the platform default charset. It returns false only
     * when the main file write fails, because a failure writing the sidecar is printed later off
     * the calling thread.
     */
    public static boolean write2(String key, String data) {
        File file = new File(getCacheDir(), key);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data.getBytes());
            fos.close();
            // The same timestamp goes to both the map and the sidecar, so both sources agree on
            // when the entry was written.
            final long currentTimeMillis = System.currentTimeMillis();
            timestamps.put(key, currentTimeMillis);
            // Store the write time next to the cached file
            AsyncTask.execute(() -> {
                File ts = new File(getCacheDir(), key + ".i");
                try {
                    if (!ts.exists()) {
                        ts.createNewFile();
                    }
                    DataOutputStream dos = new DataOutputStream(new FileOutputStream(ts, false));
                    dos.writeLong(currentTimeMillis);
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
            return true;
        } catch (IOException e) {
            FileCacheUtils.LOG.e("FileCacheUtils", "File write failed: " + e.toString());
        }
        return false;
    }

    /**
     * Returns null if the file is missing, if no write time is known, or if the entry is older
     * than timeOutMillis. Otherwise it returns the file's lines joined as one string.
     */
    private static String read(String key, long timeOutMillis, boolean force) {
        File file = new File(getCacheDir(), key);
        if (!file.exists()) {
            return null;
        }
        // An in-memory time wins over the sidecar file. A sidecar that cannot be read leaves time
        // null, which makes the entry count as expired.
        Long time = timestamps.get(key);
        if (time == null) {
            File ts = new File(getCacheDir(), key + ".i");
            if (ts.exists()) {
                try {
                    DataInputStream dis = new DataInputStream(new FileInputStream(ts));
                    time = dis.readLong();
                    dis.close();
                    timestamps.put(key, time);
                } catch (IOException e) {
                    FileCacheUtils.LOG.e("FileCacheUtils", e.getMessage(), e);
                }
            }
        }
        // The entry stays valid up to exactly timeOutMillis. Written at t and read with a 60000 ms
        // timeout, it is returned at t+60000 and gives null at t+60001.
        if (time == null || System.currentTimeMillis() - time > timeOutMillis) {
            return null;
        }

        try {
            FileInputStream fIn = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fIn);
            BufferedReader buffreader = new BufferedReader(isr);
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = buffreader.readLine()) != null) {
                builder.append(line);
            }
            fIn.close();
            return builder.toString();
        } catch (FileNotFoundException e) {
            FileCacheUtils.LOG.e("FileCacheUtils", e.getMessage(), e);
        } catch (IOException ioe) {
            FileCacheUtils.LOG.e("FileCacheUtils", ioe.getMessage(), ioe);
        }
        return null;
    }

    /**
     * Public entry point. It always passes true for the third argument.
     */
    public static String read(String key, long timeOutMillis) {
        return read(key, timeOutMillis, true);
    }
}
