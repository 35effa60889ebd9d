/*
 * Static pass-throughs to the Context methods that list the external cache, external files and OBB
 * directories, one entry per storage volume.
 */
package zalsavel;

import android.content.Context;

import java.io.File;

class StorageDirs {
  public static File[] getExternalCacheDirs(Context context)
  {
    return context.getExternalCacheDirs();
  }


  public static File[] getExternalFilesDirs(Context context, String type)
  {
    return context.getExternalFilesDirs(type);
  }


  public static File[] getObbDirs(Context context)
  {
    return context.getObbDirs();
  }
}
