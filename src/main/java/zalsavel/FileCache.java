package zalsavel;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * All files are created in the context's private files directory.
 */
public final class FileCache {
  /** Application Context */
  public Context context;
  public int threadId = 0;

  /**
   * Create a new file cache using the specified Context's directory.
   * @param context - application context.
   */
  public FileCache(Context context) {
    this.context = context;
    // The thread id is captured once, in the constructor. Instances built on different threads
    // therefore produce different names for the same key.
    this.threadId = android.os.Process.myTid();
  }

  /**
   * Copies the buffered input into a private application file.
   * 
   * @param filename - name of the cache file
   * @param data - buffered stream input to write
   * @return a buffered stream over the written file, or null if it could not be opened
   */
  public BufferedOutputStream writeStream(String filename, BufferedInputStream data) {
    FileOutputStream fos = null;
    byte[] buf = new byte[1024];
    try {
      // On any exception the trace is printed, and the stream is still returned if the file was
      // opened. The caller owns it and must close it.
      fos = this.context.openFileOutput(filename, Context.MODE_PRIVATE);
      int n;
      while ((n = data.read(buf)) != -1) {
        fos.write(buf, 0, n);
      }
      // Only the input stream is closed here. The output file stays open inside the returned
      // wrapper.
      data.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return (fos != null) ? new BufferedOutputStream(fos) : null;
  }
  
  /**
   * Gets a cache file in local storage for the specified filename.
   * 
   * @param filename - name to derive the cache file from
   * @return the ostensible file in the files directory
   */
  public File getCacheFile(String filename) {
    // The name is 32 hex digits, "_", the thread id, and then "dat.hapt" appended directly. If
    // hashKey returns null, the name becomes "nulldat.hapt".
    String md5 = this.hashKey(filename) + "dat.hapt";
    String cacheDir = this.context.getFilesDir().getPath();
    File file = new File(cacheDir, md5);
    return file;
  }

  /**
   * Open an output stream to the file named with the unique ID.
   * 
   * @param dataID
   *          - unique data identifier
   * @return data output stream
   */
  public BufferedOutputStream openOutputStream(String dataID) {
    FileOutputStream fos = null;
    try {
      // dataID is used as the file name as-is, without hashing. MODE_PRIVATE replaces any existing
      // content.
      fos = this.context.openFileOutput(dataID, Context.MODE_PRIVATE);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return null;
    }
    return new BufferedOutputStream(fos);

  }
  
  /**
   * A MD5 hash generator helper; the thread id is appended to the hash.
   * 
   * @param key - string to MD5hash and modify
   * @return MD5 hash of the string, or null on failure
   */
  public String hashKey(String key) {
    String tmp = null;
    try {
      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      messageDigest.reset();
      messageDigest.update(key.getBytes(), 0, key.length());            
      // BigInteger with signum 1 is never negative. %032x pads it to 32 digits, so leading zero
      // bytes are kept.
      tmp = String.format("%032x_%d", new BigInteger(1, messageDigest.digest()),
          threadId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return tmp;
  }
}
