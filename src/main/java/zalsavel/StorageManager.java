/*
 * Finds storage volumes the app can write to and checks free space before a download is stored.
 * verifySpace maps a destination code and path to a directory and hands it to checkSpace, which
 * reads the filesystem with StatFs and, for the app cache directory, swaps in a small budget from
 * getFreeDataSpace. getStorageVolumes merges candidate mount points from the platform API,
 * /proc/mounts, vold.fstab, a scan of /storage and /mnt, and on older releases environment
 * variables, then keeps the writable ones, one per filesystem, probing each with getAppDirOn. The
 * single instance holds the context, the two cache directories and a pending byte counter that
 * verifySpace resets.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StorageManager {

    static ILogger log = Logger.getLogger();

    /**
     * Created lazily by getInstance; it keeps whatever context the first caller passed.
     */
    private static StorageManager instance = null;
    /**
     * The application's cache directory.
     */
    @Deprecated
    private final File cacheDir;

    /**
     * Splits absolute paths into segments in getEnvStoragePaths.
     */
    private static final Pattern slashPattern = Pattern.compile("/");

    /**
     * The system download cache directory (ie /cache)
     */
    @Deprecated
    private final File downloadCacheDir;

    /**
     * Running total of the bytes added through addPending.
     */
    private int pendingBytes = 0;
    final Context context;

    /**
     * The cache and download cache directories are captured once and stay fixed for the life of
     * the instance.
     */
    private StorageManager(Context context) {
        this.context = context;
        cacheDir = context.getCacheDir();
        downloadCacheDir = Environment.getDownloadCacheDirectory();
    }

    /**
     * Synchronized so concurrent first calls create only one instance; the context argument of
     * every later call is ignored.
     */
    public static synchronized StorageManager getInstance(Context context) {
        if (instance == null) {
            instance = new StorageManager(context);
        }

        return instance;
    }

    /**
     * Verify whether the filesystem holding the given path has room for a file of the
     * given length.
     */
    final void verifySpace(int destination, String path, long length) throws ApiException {
        File dir = null;
        // Each check starts the pending counter from zero, so addPending totals only the bytes
        // added since the last verifySpace.
        resetPending();
        if (DebugFlags.verbose) {
            log.i("DownloadManager", "in verifySpace, destination: " + destination + ", path: " + path + ", length: " + length);
        }
        if (path == null) {
            throw new IllegalArgumentException("path can't be null");
        }
        // Destination 0 checks the downloads storage preference and 1 the app cache dir; 4 picks
        // by path prefix, trying downloads storage, then the cache dir, then the system download
        // cache, so the first matching prefix wins. Any other destination, or a code-4 path under
        // none of these roots, leaves dir null.
        switch (destination) {
            case 0:
                dir = new File(AppPreferences.getDownloadsStorage());
                break;
            case 1:
                dir = cacheDir;
                break;
            case 4:
                if (path.startsWith(AppPreferences.getDownloadsStorage())) {
                    dir = new File(AppPreferences.getDownloadsStorage());
                }
                else if (path.startsWith(cacheDir.getPath())) {
                    dir = cacheDir;
                }
                else if(path.startsWith(downloadCacheDir.getPath())) {
                    dir = downloadCacheDir;
                }
                break;
        }
        // Example: destination 4 with a path outside all three roots arrives here with dir null
        // and throws IllegalStateException rather than an ApiException.
        if (dir == null) {
            throw new IllegalStateException("invalid combination of destination: "
                    + destination + ", path: " + path);
        }

        // The space check runs on the directory chosen for the destination and path.
        checkSpace(dir, length, destination);
    }

    /**
     * Checks whether there is sufficient space on the file system holding the
     * given file to store a file of the given size.
     *
     * @param dir denoting the file system for which space is to be checked
     * @param fileSize
     * @param destination
     * @throws ApiException if the file size is too big to fit in the available
     *         space or if the filesystem is not found mounted
     */
    private synchronized void checkSpace(File dir, long fileSize, int destination) throws ApiException {
        // A zero-byte request skips every check, including the mount check below.
        if (fileSize == 0) {
            return;
        }
        // external storage destinations must be mounted
        if ((destination == 4 || destination == 0) && !dir.exists()) {
            // Code 199 is raised only for destinations 0 and 4; destination 1 never reaches this
            // throw.
            throw new ApiException(199, "external media not mounted");
        }

        long bytesAvailable = 0;
        StatFs stat = new StatFs(dir.getPath());
        // Four blocks are subtracted before scaling to bytes; e.g. 1000 available blocks of 4096
        // bytes gives 996 * 4096 = 4079616 bytes.
        bytesAvailable = stat.getAvailableBlocks() - 4L;
        bytesAvailable *= stat.getBlockSize();

        log.i("Storage", "available space (in bytes) in filesystem rooted at: " +
                dir.getPath() + " is: " + bytesAvailable);

        // Canary value if low space detected
        if (bytesAvailable < 640L) {
            // Below 640 bytes only the system download cache is tolerated, with a warning; any
            // other directory throws code 198 here and the later checks never run.
            if (dir.equals(downloadCacheDir)) { // system cache volume overflow!
                log.w("DownloadManager", "System cache dir ('/cache') is running low on space." +
                        "space available (in bytes): " + bytesAvailable);
            } else { // the app has gobbled up too much of the external Downloads volume
                throw new ApiException(198, "space in the filesystem rooted at: " +
                        dir + " is below 10% availability. stopping this download.");
            }
        }

        // For the app cache dir the StatFs figure is replaced by getFreeDataSpace, and that budget
        // is what the final comparison uses.
        if (dir.equals(cacheDir)) {
            // calculating the approximate free space for download data
            bytesAvailable = getFreeDataSpace(cacheDir);
            if (bytesAvailable < 640L) {
                log.w("DownloadManager", "Downloads data dir: " +
                        dir + " is running low on space." +
                        " space available (in bytes): " + bytesAvailable);
            }
        }

        // Example: for the cache dir holding files of 10 and 20 bytes the budget is 64 - 30 = 34,
        // so a 100-byte request throws code 198.
        if (bytesAvailable < fileSize) {
            throw new ApiException(198, "not enough free space in the filesystem rooted at: " +
                    dir + " and unable to free any more");
        }
    }

    /**
     * Approximate free space for the downloads data dir: a fixed budget minus the size
     * of the files directly in it.
     * @param dataDir
     * @return approximate free space in bytes
     */
    private static long getFreeDataSpace(File dataDir) {
        // Only direct entries of the directory are counted; nested files are not walked.
        File[] files = dataDir.listFiles();
        // listFiles gives null when the directory is missing or unreadable; the full budget of 64
        // is then reported.
        if (files == null) {
            return 64L;
        }

        long dataSize = 0;
        for (File file : files) {
            dataSize += file.length();
        }
        // The result goes negative once the files exceed 64 bytes, e.g. 100 bytes gives -36, which
        // fails any nonzero request in checkSpace.
        long approxFreeDataSpace = (64L - dataSize);
        if (DebugFlags.verbose) {
            log.i("DownloadManager", "available space (in bytes) in downloads data dir: " +
                    approxFreeDataSpace);
        }
        return approxFreeDataSpace;
    }

    /**
     * Adds a separator only when path lacks a trailing slash, so ("/a/", "b") and ("/a", "b") both
     * give /a/b.
     */
    static File joinPath(String path, String sub) {
        boolean d = path.endsWith("/");
        return new File(path + (d ? "" : File.separator) + sub);
    }

    /**
     * Up the total pending bytes by the given amount.  Bytes get reset by verifySpace.
     */
    synchronized int addPending(long length) {
        // The compound assignment narrows the sum to int, so totals past Integer.MAX_VALUE wrap
        // around; the lock is shared with checkSpace and resetPending.
        pendingBytes += length;
        return pendingBytes;
    }

    private synchronized void resetPending() {
        pendingBytes = 0;
    }

    /**
     * Builds candidate storage roots from EXTERNAL_STORAGE, SECONDARY_STORAGE and
     * EMULATED_STORAGE_TARGET; the HashSet drops duplicates, so the returned order is unspecified.
     */
    private static String[] getEnvStoragePaths() {
        Set<String> paths = new HashSet<>();

        String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
        String rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE");
        String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");

        // Without an emulated target, EXTERNAL_STORAGE is used, falling back to /storage/sdcard0
        // when it is unset or empty.
        if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
            if (TextUtils.isEmpty(rawExternalStorage)) {
                paths.add("/storage/sdcard0");
            } else {
                paths.add(rawExternalStorage);
            }
        } else {
            String rawUserId;
            // From API 17 a numeric last segment of the external storage directory is taken as a
            // user id and appended to the emulated target, e.g. target /storage/emulated with
            // directory /storage/emulated/0 gives /storage/emulated/0; below 17, or for a
            // non-numeric segment, the target is used as is.
            if (Build.VERSION.SDK_INT < 17) {
                rawUserId = "";
            } else {
                final String[] folders = slashPattern.split(Environment.getExternalStorageDirectory().getAbsolutePath());
                final String lastFolder = folders[folders.length - 1];
                boolean isDigit = false;
                try {
                    Integer.valueOf(lastFolder);
                    isDigit = true;
                } catch (NumberFormatException ignored) {
                }
                rawUserId = isDigit ? lastFolder : "";
            }

            if (TextUtils.isEmpty(rawUserId)) {
                paths.add(rawEmulatedStorageTarget);
            } else {
                paths.add(rawEmulatedStorageTarget + File.separator + rawUserId);
            }
        }

        if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
            // SECONDARY_STORAGE may hold several roots joined by File.pathSeparator; each becomes
            // its own entry.
            Collections.addAll(paths, rawSecondaryStoragesStr.split(File.pathSeparator));
        }

        return paths.toArray(new String[paths.size()]);
    }

    /**
     * Labels each app-specific external files directory by its index, sdcard0, sdcard1 and so on,
     * in the platform's order; any exception while building is logged and the entries added so far
     * are returned.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static LinkedHashMap getExternalFilesDirsMap() {
        LinkedHashMap map = new LinkedHashMap();
        try {
            File[] dirs = App.getInstance().component.getContext().getExternalFilesDirs(null);
            if (dirs != null)
                for (int i = 0; i < dirs.length; i++)
                    map.put(dirs[i].getAbsolutePath(), "sdcard" + i);
        } catch (Exception e) {
            log.exception(e);
        }
        return map;
    }

    /**
     * Collects the writable storage directories with their labels, keeping one
     * directory per filesystem.
     */
    public static LinkedHashMap getStorageVolumes() {
        // The merge order sets precedence: the base entries come first and later sources only add
        // missing paths, except vold.fstab, which only relabels paths already present.
        Map map = new LinkedHashMap();
        // Find all external storage paths
        if (Build.VERSION.SDK_INT >= 19) {
            map = getExternalFilesDirsMap();
        } else {
            try {
                // Below API 19 the app's external files dir is labelled Internal, and the public
                // external storage root is added unlabelled only when its block count or block
                // size differs, so it looks like another filesystem.
                String path = App.getInstance().component.getContext().getExternalFilesDir(null).getAbsolutePath();
                map.put(path, "Internal");
                String path2 = Environment.getExternalStorageDirectory().getAbsolutePath();
                if (!path.equals(path2)) {
                    StatFs stat1 = new StatFs(path);
                    StatFs stat2 = new StatFs(path2);
                    boolean equals = stat1.getBlockCountLong() == stat2.getBlockCountLong()
                            && stat1.getBlockSizeLong() == stat2.getBlockSizeLong();
                    if (!equals)
                        map.put(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
                }
            } catch (Exception e) {
                log.exception(e);
            }
        }

        // /proc/mounts paths under /storage or /mnt that are not yet present are added with an
        // empty label.
        Map map2 = parseMountFile(new File("/proc/mounts"), false);
        for (String key : (Set<String>) map2.keySet()) {
            if (!map.containsKey(key)) {
                map.put(key, "");
            }
        }
        // vold.fstab only supplies labels; paths it lists that no earlier source found are
        // ignored.
        Map map3 = parseMountFile(new File("/system/etc/vold.fstab"), true);
        for (String key : (Set<String>) map3.keySet()) {
            if (map.containsKey(key)) {
                map.put(key, map3.get(key));
            }
        }
        // Writable mounts found by scanning /storage and /mnt are added with their folder name as
        // label.
        Map map4 = getWritableMounts();
        for (String key : (Set<String>) map4.keySet()) {
            if (!map.containsKey(key)) {
                map.put(key, map4.get(key));
            }
        }
        // Environment-variable roots are consulted only below API 19, as the last unlabelled
        // source.
        if (Build.VERSION.SDK_INT < 19) {
            for (String dir : getEnvStoragePaths()) {
                if (!map.containsKey(dir))
                    map.put(dir, "");
            }
        }

        // <root path, label>
        final LinkedHashMap<String, String> rawStorageDirectories = new LinkedHashMap();
        // Keep existing, writable directories, one per filesystem
        Iterator<String> iterator = map.keySet().iterator();
        // StatFs of every kept directory; a later candidate matching one of them by block count
        // and size counts as the same filesystem and is skipped, so the earliest entry in merge
        // order wins.
        ArrayList<StatFs> foundFss = new ArrayList<>();
        while (iterator.hasNext()) {
            String directory = iterator.next();
            final File dir = new File(directory);
            log.d("getStorageSet", "Dir " + directory + " " + dir.exists() + " " + dir.isDirectory());
            // getAppDirOn with the flag set checks that the app's directory on this root takes
            // writes and hands the directory it had to create to FileDeviceUtils.deleteFile
            // afterwards.
            if (!dir.exists() || !dir.isDirectory() ||  getAppDirOn(dir, true) == null)
                continue;
            StatFs fss = new StatFs(directory);
            if (findMatchingFs(fss, foundFss) != null) continue;
            String name = (String) map.get(directory);
            // Unlabelled entries are named after their last path segment, e.g. /storage/ABCD-1234
            // becomes Drive ABCD-1234; a path ending in a slash keeps its empty or null label.
            if (name == null || "".equals(name)) {
                int cols = directory.lastIndexOf("/") + 1;
                if (cols > 0 && cols < directory.length())
                    name = "Drive " + directory.substring(cols);
            }
            log.d("getStorageSet", "Put" + directory + " " + dir.exists() + " " + dir.isDirectory());
            rawStorageDirectories.put(directory, name);
            foundFss.add(fss);
        }
        // Path-to-label map in merge order, filtered as above.
        return rawStorageDirectories;
    }

    /**
     * Two filesystems count as equal when both total block count and block size agree; the first
     * match in list order is returned, or null.
     */
    private static StatFs findMatchingFs(StatFs res, ArrayList<StatFs> array) {
        for (StatFs fs : array) {
            boolean equals = res.getBlockCountLong() == fs.getBlockCountLong()
                    && res.getBlockSizeLong() == fs.getBlockSizeLong();
            if (equals) return fs;
        }
        return null;
    }

    /**
     * Probes each writable direct child of /storage/ and then /mnt/ whose total size is at least
     * 524288000 bytes. A child where a temp file can be created is keyed by its own path;
     * otherwise its Android/data/<package> subdirectory is used if it exists and is readable and
     * writable. Labels are the child's folder name.
     */
    @TargetApi(18) private static HashMap getWritableMounts() {
        final HashMap map = new HashMap();
        final File dir = new File("/storage/");
        final File[] files = dir.listFiles();
        if (files != null) for (final File file : files) {
            if (file.isDirectory() && file.canWrite()) {
                StatFs fs = new StatFs(file.getAbsolutePath());
                // Example: 1000000 blocks of 4096 bytes give 4096000000 bytes, above the
                // threshold.
                long tableSize = fs.getBlockCountLong() * fs.getBlockSizeLong();
                if (tableSize >= 524288000L) {
                    log.d("getByListDir", "Dir " + file.getAbsolutePath() + " " + tableSize + " " + file.canWrite());
                    try {
                        // The probe file is deleted right after creation; only the map entry
                        // remains.
                        File newFile = File.createTempFile("mrtest", "test", file);
                        map.put(file.getAbsolutePath(), file.getName());
                        newFile.delete();
                    } catch (IOException e) {
                        String tempDir = file.getAbsolutePath() + "/Android/data/" + App.getInstance().component.getContext().getPackageName();
                        File storageDir = new File(tempDir);
                        log.d("getByListDir attempt 2", "Dir " + storageDir.getAbsolutePath() + " " + tableSize + " " + storageDir.canWrite());
                        if (storageDir.exists() && storageDir.canRead() && storageDir.canWrite()) {
                            map.put(storageDir.getAbsolutePath(), file.getName());
                        }
                    }
                }
            }
        }
        final File dir2 = new File("/mnt/");
        final File[] files2 = dir2.listFiles();
        if (files2 != null) for (final File file : files2) {
            if (file.isDirectory() && file.canWrite()) {
                StatFs fs = new StatFs(file.getAbsolutePath());
                // Casting the block count to long before multiplying keeps the product from
                // overflowing int on large volumes.
                long tableSize = (long) fs.getBlockCount() * fs.getBlockSize();
                if (tableSize >= 524288000L) {
                    log.d("getByListDir", "Dir " + file.getAbsolutePath() + " " + tableSize + " " + file.canWrite());
                    try {
                        File newFile = File.createTempFile("mrtest", "test", file);
                        map.put(file.getAbsolutePath(), file.getName());
                        newFile.delete();
                    } catch (IOException e) {
                        String tempDir = file.getAbsolutePath() + "/Android/data/" + App.getInstance().component.getContext().getPackageName();
                        File storageDir = new File(tempDir);
                        if (storageDir.exists() && storageDir.canRead() && storageDir.canWrite()) {
                            map.put(storageDir.getAbsolutePath(), file.getName());
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * Reads the mount points listed in a mounts file, or in a vold.fstab file when
     * processVolD is set, mapped to their labels.
     */
    private static HashMap parseMountFile(File mountFile, boolean processVolD) {
        // Location-to-label map; in mounts mode every label is empty.
        HashMap map = new HashMap();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(mountFile)));
            String line;
            Map tempMap;
            while ((line = br.readLine()) != null) {
                log.d(line);
                if (processVolD) {
                    tempMap = null;
                    if (line != null && line.length() != 0 && !line.startsWith("#")) {
                        tempMap = new HashMap();
                        // The first pattern needs a token, then a path under /storage/ or /mnt/,
                        // then auto or a number. For the line "dev_mount sdcard /storage/sdcard1
                        // auto /devices/x" it matches "sdcard /storage/sdcard1", which splits into
                        // label sdcard and location /storage/sdcard1.
                        Pattern forKItk = Pattern.compile("([^ ]+)([ ]+)(/((storage)|(mnt))/[^ ]+?)((?=[ ]+auto[ ]+)|(?=[ ]+(\\d*[ ]+)))");
                        Pattern forJellyBean = Pattern.compile("([^ ]+)([ ]+)(/((storage)|(mnt))/.+?)[ ]+");
                        boolean foundBySdk19 = false;
                        Matcher matcherKk = forKItk.matcher(line);
                        if (matcherKk.find()) {
                            foundBySdk19 = true;
                            String fullMatch = matcherKk.group(0);
                            String[] tempArray = fullMatch.split("[ ]+", 2);
                            if (tempArray != null && tempArray.length == 2) {
                                String defcontext = tempArray[0];
                                String location = tempArray[1];
                                if (!tempMap.containsKey(location)) {
                                    tempMap.put(location, defcontext);
                                }
                            }
                        }
                        Matcher matcherJb = forJellyBean.matcher(line);
                        boolean foundByJb = matcherJb.find();
                        // The second pattern is consulted only when the first found nothing on
                        // this line.
                        if (!foundBySdk19 && foundByJb) {
                            String fullMatch = matcherJb.group(1);
                            String[] tempArray = fullMatch.split("[ ]+", 2);
                            if (tempArray != null && tempArray.length == 2) {
                                String defcontext = tempArray[0];
                                String location = tempArray[1];
                                if (!tempMap.containsKey(location)) {
                                    tempMap.put(location, defcontext);
                                }
                            }
                        }
                    }
                } else {
                    Set tempSet = null;
                    if (line != null) {
                        if (line.length() != 0 && !line.startsWith("#")) {
                            tempSet = new HashSet();
                            // group(3) is the mount path field, so "/dev/block/x /storage/sdcard1
                            // vfat rw 0 0" yields /storage/sdcard1.
                            Pattern forAll = Pattern.compile("([^ ]+)([ ]+)(/((storage)|(mnt))/.+?)[ ]+");
                            Matcher matcherAll = forAll.matcher(line);
                            if (matcherAll.find()) {
                                String location = matcherAll.group(3);
                                tempSet.add(location);
                            }
                        }
                    }
                    tempMap = new HashMap();
                    for (Object i : tempSet) {
                        String key = (String) i;
                        if (!tempMap.containsKey(key)) {
                            tempMap.put(key, "");
                        }
                    }
                }
                if (tempMap != null) {
                    // A location seen on an earlier line has its label overwritten by a later
                    // line.
                    map.putAll(tempMap);
                }
            }
        } catch (Exception e) {
            // Any exception ends the scan; entries from lines already read stay in the returned
            // map, and the reader is still closed in finally.
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    /**
     * Returns the app's private directory on the given storage root if it can be written,
     * null otherwise. With createdIfAbsent set, the topmost directory this check had to
     * create is deleted again afterwards.
     */
    public static File getAppDirOn(File selectedFile, boolean createdIfAbsent) {
        // A missing or non-directory root returns null before anything is created.
        if (!selectedFile.exists() || !selectedFile.isDirectory())
            return null;
        File appDir = null;
        File newDir = null;
        final String extraPath = "/Android/data/" + App.getInstance().component.getContext().getPackageName();
        try {
            // A root already inside the app's data path is probed as is, and nothing is created or
            // removed.
            if (selectedFile.getAbsolutePath().contains(extraPath))
                appDir = selectedFile;
            else {
                appDir = new File(selectedFile.getAbsolutePath() + extraPath);
                File mainDir = new File(selectedFile.getAbsolutePath() + "/Android/");
                File secondDir = new File(selectedFile.getAbsolutePath() + "/Android/data/");
                // newDir becomes the topmost directory mkdirs will create: Android when it is
                // missing, else Android/data when that is missing, else the app dir, or null when
                // the app dir already exists. Example: with Android present but no data folder,
                // newDir is Android/data.
                newDir = mainDir;
                if (mainDir.exists())
                    newDir = secondDir.exists() ? appDir : secondDir;
                if (newDir.exists())
                    newDir = null;
                appDir.mkdirs();
            }
            boolean res = appDir.exists() && appDir.canRead() && appDir.canWrite();
            if (!res)
                return null;
            // Read and write flags alone are not relied on; creating and deleting a temp file
            // checks that the directory takes writes.
            File file = File.createTempFile("mrtest", "test", appDir);
            file.delete();
        }
        catch (IOException e) {
            return null;
        }
        finally {
            // Runs on every exit, including the null returns and the IOException path, so with the
            // flag set the created directory goes to deletion while appDir is still returned.
            if (newDir != null && createdIfAbsent)
                FileDeviceUtils.deleteFile(newDir.getAbsolutePath());
        }
        return appDir;
    }

}
