/*
 * Refreshes one indexed slot of an HttpCache on disk. It reads the slot's id and skips the work
 * when the id is not positive or the cached file is unexpired. Otherwise it fetches the slot's URL
 * with an If-Modified-Since header and writes a 200 body to the file. It then stores Last-Modified
 * and Expires times in the owner's entries map and in a sidecar ".i" file. Each return path and
 * the catch block call owner.complete(index).
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.http.HttpClient;
import com.zalsavel.mangarock.android.lib.http.HttpResponse;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.internal.http.HttpDate;

final class HttpCacheFetchTask implements Runnable {
    private final HttpCache owner;
    private final int index;

    HttpCacheFetchTask(HttpCache owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        int id = owner.ids.get(this.index);
        // A non-positive id means there is nothing to fetch, but the slot is still marked
        // complete.
        if (id <= 0) {
            owner.complete(this.index);
            return;
        }
        File cacheFile = HttpCache.fileFor(id, this.index);
        // Cache hit: the file exists and its recorded expiry is not earlier than now, so no
        // request is sent.
        if (cacheFile.exists() && owner.expiryOf(cacheFile, this.index) >= System.currentTimeMillis()) {
            owner.complete(this.index);
            return;
        }
        long lastModified;
        String url = HttpCache.urlFor(id, this.index);
        Map<String, String> headers = new HashMap<>();
        // The validator time comes from the in-memory entry, or else an entry loaded from disk, or
        // else the file's own modification time. It is sent as an HTTP date.
        if (cacheFile.exists()) {
            HttpCache.Entry lastEntry = owner.entries.get(this.index);
            if (lastEntry == null) {
                lastEntry = owner.loadEntry(cacheFile, this.index);
            }
            if (lastEntry == null) {
                lastModified = cacheFile.lastModified();
            } else {
                lastModified = lastEntry.lastModified;
            }
            headers.put("If-Modified-Since", HttpDate.format(new Date(lastModified)));
        } else {
            lastModified = 0L;
        }
        try {
            HttpResponse response = HttpClient.getInstance().get(new URL(url), headers, true);
            // Only a 200 overwrites the file. Any other code, such as 304 Not Modified, keeps the
            // existing copy. If there is no copy, nothing is recorded and the slot completes.
            if (response.getResponseCode() == 200) {
                if (!cacheFile.exists()) {
                    cacheFile.createNewFile();
                }
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cacheFile));
                bos.write(response.getRawResponse());
                bos.flush();
                bos.close();
            } else if (!cacheFile.exists()) {
                owner.complete(this.index);
                return;
            }
            // The file normally exists at this point, so when Last-Modified is absent the previous
            // validator time is kept.
            long lastModified2 = 0L;
            if (response.getFirstHeaderValue("Last-Modified") != null) {
                lastModified2 = HttpDate.parse(response.getFirstHeaderValue("Last-Modified")).getTime();
            } else if (cacheFile.exists()) {
                lastModified2 = lastModified;
            } else {
                lastModified = System.currentTimeMillis();
            }
            // The entry changes only when the time differs. For example, an old time of 1000 and a
            // header parsed as 2000 creates or updates the entry with 2000.
            if (lastModified2 != lastModified) {
                HttpCache.Entry oldEntry = owner.entries.get(this.index);
                if (oldEntry == null) {
                    oldEntry = owner.new Entry();
                    owner.entries.put(this.index, oldEntry);
                }
                oldEntry.lastModified = lastModified2;
            }
            // Expiry is the server's Expires time, or else one day (86400000 ms) after the file's
            // modification time. A file written at T expires at T + 86400000.
            long expires;
            if (response.getFirstHeaderValue("Expires") != null) {
                expires = HttpDate.parse(response.getFirstHeaderValue("Expires")).getTime();
            } else {
                expires = (cacheFile.exists()
                        ? cacheFile.lastModified()
                        : System.currentTimeMillis()) + 86400000L;
            }
            // An entry is ensured here, so the new expiry is always kept in memory before it is
            // persisted.
            HttpCache.Entry nEntry = owner.entries.get(this.index);
            if (nEntry == null) {
                nEntry = owner.new Entry();
                owner.entries.put(this.index, nEntry);
            }
            nEntry.expires = expires;
            // Writes the entry as two big-endian longs, lastModified then expires, to the cache
            // path plus ".i", replacing any earlier contents. A write failure is only printed, and
            // completion still follows.
            HttpCache.Entry entry = owner.entries.get(this.index);
            if (entry != null) {
                File entryFile = new File(cacheFile.getAbsolutePath() + ".i");
                try {
                    if (!entryFile.exists()) {
                        entryFile.createNewFile();
                    }
                    final DataOutputStream ds = new DataOutputStream(new FileOutputStream(entryFile, false));
                    ds.writeLong(entry.lastModified);
                    ds.writeLong(entry.expires);
                    ds.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            owner.complete(this.index);
        } catch (Exception e) {
            e.printStackTrace();
            owner.complete(this.index);
        }
    }
}
