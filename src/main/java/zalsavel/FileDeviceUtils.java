/*
 * Static helpers for download and storage work: copying streams and files, deleting files or
 * folder contents recursively, listing cached files in sorted order, summing folder sizes,
 * checking free space in megabytes, and deriving a device UUID. copyFileAsync builds on copyStream
 * and reports progress as shares of a weight, while the storage-size helpers build on
 * getDirectorySize. Most failures are printed or logged rather than thrown.
 */
package zalsavel;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import rx.Observable;

public final class FileDeviceUtils {

	/**
	 * Copies in 1 KB chunks until read returns -1; an exception is printed, not rethrown, and
	 * input then output are closed afterwards, so callers must not reuse either stream.
	 */
	public static void copyStream(InputStream input, OutputStream output) {
		try {
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = input.read(buffer, 0, buffer.length)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			try {
				input.close();
				output.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

	static ILogger logger = Logger.getLogger();

	/**
	 * Null or empty paths are ignored; any failure is logged under the DownloadManager tag instead
	 * of being thrown.
	 */
	public static void deleteFile(String aFilePath) {
		try {
			if (!TextUtils.isEmpty(aFilePath)) {
				File file = new File(aFilePath);
				deleteRecursive(file);
			}
		} catch (Exception e) {
			logger.w("DownloadManager", "file: '" + aFilePath + "' couldn't be deleted", e);
		}
	}

	/**
	 * Cleans up the content of the specified folder.
	 */
	public static void cleanDirectory(File aFolder) {
		try {
			// listFiles gives null for a missing or unreadable folder, leaving nothing to do; the
			// folder itself is kept.
			File[] files = aFolder.listFiles();
			if (files != null) {
				for (File file : files) {
					deleteRecursive(file);
				}
			}
		} catch (Exception e) {
			logger.w("DownloadManager", "file: '" + aFolder.getAbsolutePath() + "' couldn't be cleaned up", e);
		}
	}

	/**
	 * Returns the paths of plain files only, skipping subfolders and .temp files, ordered by the
	 * padded file name: each entry is prefixed with that name, sorted as strings, then stripped of
	 * its first 10 characters to leave the path.
	 */
	public static ArrayList listCachedFiles(File anItemDir) {
		ArrayList retrievedList = new ArrayList();
		if (anItemDir.listFiles() != null) {
			for (File chapterFile : anItemDir.listFiles()) {
				if (chapterFile.isDirectory()) {
					continue;
				}
				String extension = "";
				String fileName = chapterFile.getName();
				// Requiring i > 0 means a name that starts with its only dot, such as .temp, has
				// no extension and is kept.
				int i = fileName.lastIndexOf('.');

				if (i > 0) {
					extension = fileName.substring(i + 1);
				}

				if ("temp".equals(extension)) {
					continue;
				}

				retrievedList.add(ZeroPadder.pad(chapterFile.getName(), 10, '0') + chapterFile.getPath());
			}
			Collections.sort(retrievedList);
			for (int i = 0; i < retrievedList.size(); i++) {
				retrievedList.set(i, ((String) retrievedList.get(i)).substring(10));
			}
		}
		return retrievedList;
	}

	/**
	 * Children go first because File.delete does not remove a non-empty directory; the delete
	 * result is not checked.
	 */
	private static void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				deleteRecursive(child);
			}
		}
		fileOrDirectory.delete();
	}

	/**
	 * Calculate the size of a directory
	 * 
	 * @param dir
	 *            Directory to calculate
	 * @return size in bytes
	 */
	public static long getDirectorySize(File dir) {
		// A missing path counts as 0 and subfolders are summed recursively, giving bytes.
		if (dir.exists()) {
			long result = 0;
			File[] fileList = dir.listFiles();
			if (fileList != null) {
				for (int i = 0; i < fileList.length; i++) {

					// Recursive call if it's a directory
					if (fileList[i].isDirectory()) {
						result += getDirectorySize(fileList[i]);
					} else {
						// Sum the file size in bytes
						result += fileList[i].length();
					}
				}
			}
			return result; // return the file size
		}
		return 0;
	}

	/**
	 * Get the size of internal data (including db)
	 * 
	 * @return Size in megabyte
	 */
	public static long getInternalStorageSize(FragmentActivity activity) {
		// Adds the files dir and the folder holding mangarock.db, then integer-divides by 1048576
		// (1024 × 1024), so 3,000,000 bytes reports as 2 MB.
		String dataPath = activity.getDatabasePath("mangarock.db").getParent();
		File dataDir = new File(dataPath);
		long internalSize = 0;
		logger.log("StorageManager", "Internal dir: " + activity.getFilesDir().getAbsolutePath());
		internalSize += getDirectorySize(new File(activity.getFilesDir().getAbsolutePath()));
		internalSize += getDirectorySize(dataDir);
		internalSize /= 1048576;
		return internalSize; // Mb
	}

	/**
	 * Get size of external data
	 * 
	 * @return Size in megabyte
	 */
	public static long getExternalStorageSize() {
		// Only the downloads folder configured in AppPreferences is counted, rounded down to whole
		// MB.
		String externalPath = AppPreferences.getDownloadsStorage();
		long externalSize = 0;
		logger.log("StorageManager", "External dir: " + externalPath);
		externalSize += getDirectorySize(new File(externalPath));
		externalSize /= 1048576;
		return externalSize; // Mb
	}

	public static long getAvailableSpaceMb(String path) {
		final StatFs fs = new StatFs(path);
		// Free bytes are block size times available blocks, multiplied as long, then cut to whole
		// MB rounding down.
		long availableSpace = fs.getBlockSizeLong() * fs.getAvailableBlocksLong();
		availableSpace = availableSpace / 1048576;
		return availableSpace;
	}

	/**
	 * enoughSize is in MB and an exact match counts as enough.
	 */
	public static boolean hasEnoughSpace(long enoughSize, String path) {
		final StatFs fs = new StatFs(path);
		long availableSpace = fs.getBlockSizeLong() * fs.getAvailableBlocksLong();
		availableSpace = availableSpace / 1048576;

		return availableSpace >= enoughSize;
	}

	/**
	 * ANDROID_ID values in this set are treated like null or empty, sending getDeviceUuid to its
	 * fallbacks.
	 */
	private static final Set<String> deviceIds;
	static {
		deviceIds = new HashSet<String>();
		deviceIds.add("9774d56d682e549c");
	}

	/**
	 * Returns null when the Play services lookup throws; the call blocks while it queries.
	 */
	private static String getAdvertisingId(Context context) {
		AdvertisingIdClient.Info adInfo = null;
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			// Encountered a recoverable error connecting to Google Play services.
			e.printStackTrace();
		} catch (IOException e) {
			// Unrecoverable error connecting to Google Play services.
			e.printStackTrace();
		}
		return adInfo != null ? adInfo.getId() : null;
	}

	/**
	 * Uses ANDROID_ID unless it is null, empty or listed; otherwise the Wi-Fi MAC, then the
	 * advertising id, then a string of OS and build properties. When both the chosen id and the
	 * MAC are non-empty, their two hashCodes become the UUID halves; otherwise it is a name-based
	 * UUID of the id's bytes.
	 */
	public static String getDeviceUuid(Context context) {
		final WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		final WifiInfo wInfo = manager.getConnectionInfo();
		// With PrivacyFlags.isRestricted set, the MAC stays null, so the UUID always comes from
		// the name-based branch.
		final String wifiMacAddress = PrivacyFlags.isRestricted ? null : wInfo.getMacAddress();
		final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String deviceId = null;
		boolean isDeviceAndroidIdBlackListed = androidId == null || "".equals(androidId) || deviceIds.contains(androidId);
		if (isDeviceAndroidIdBlackListed) {
			deviceId = wifiMacAddress != null ? wifiMacAddress : getAdvertisingId(context);
			if (deviceId == null || "".equals(deviceId)) {
				deviceId = System.getProperty("os.version") + Build.VERSION.INCREMENTAL + Build.VERSION.SDK_INT + Build.DEVICE + Build.MODEL + Build.PRODUCT;
			}
		} else {
			deviceId = androidId;
		}
		// Each int hashCode widens to long with sign extension, so a negative hash fills the upper
		// 32 bits of its half with ones.
		UUID uuidStr = deviceId != null && !"".equals(deviceId) && wifiMacAddress != null && !"".equals(wifiMacAddress) ? new UUID(deviceId.hashCode(), wifiMacAddress.hashCode()) : null;
		if (uuidStr == null) {
			try {
				uuidStr = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// Falls back to the platform default charset.
				uuidStr = UUID.nameUUIDFromBytes(deviceId.getBytes());
			}
		}
		return uuidStr.toString();
	}

	/**
	 * Returns a cold Observable, so nothing is copied until it is subscribed. Each copied file
	 * emits its share of progressWeight; names in paths are skipped only at this top level.
	 */
	public static Observable copyFileAsync(final File fromFile, final File toFile, final float progressWeight, final HashSet<String> paths) {
		if (fromFile.isDirectory()) {
			return Observable.create(emitter -> {
				if (!toFile.exists()) {
					toFile.mkdirs();
				}
				String[] files = fromFile.list();
				// Excluded names are left out of the count: 5 files with 1 excluded and weight 1.0
				// give 0.25 per copied file.
				int fileCount = files != null ? files.length : 0;
				if (paths != null && files != null) {
					for (String fileName : files) {
						if (paths.contains(fileName)) {
							fileCount--;
						}
					}
				}
				if (fromFile.listFiles() != null) {
					for (int i = 0; i < fromFile.listFiles().length; i++) {
						String fileName = files[i];
						if (paths != null && paths.contains(fileName)) {
							continue;
						}
						File from = new File(fromFile, fileName);
						File to = new File(toFile, fileName);
						// The nested Observable copies synchronously during subscribe, so values
						// and errors are forwarded before onCompleted runs after the loop.
						copyFileAsync(from, to, progressWeight / fileCount, null).subscribe(value -> emitter.onNext(value), error -> emitter.onError((Throwable) error));
					}
				}
				emitter.onCompleted();
			});
		} else {
			final String fromPath = fromFile.getAbsolutePath();
			final String toPath = toFile.getAbsolutePath();
			return Observable.create(emitter -> {
				File from = new File(fromPath);
				File to = new File(toPath);
				// Copying a file onto itself is skipped but still emits its weight.
				if (!from.getAbsolutePath().equals(to.getAbsolutePath())) {
					try {
						copyStream(new FileInputStream(from), new FileOutputStream(to));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						// Only a file that cannot be opened gives onError; read or write errors
						// are printed inside copyStream and the weight is still emitted.
						emitter.onError(e);
						return;
					}
				}
				emitter.onNext(progressWeight);
				emitter.onCompleted();
			});
		}
	}

}
