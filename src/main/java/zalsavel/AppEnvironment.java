package zalsavel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * An abstraction of the application environment.
 */
public interface AppEnvironment {

  /**
   * Accesses the running {@code Context} associated with the application.
   *
   * @return the running context
   */
  public Context getContext();

  /**
   * Accesses the application shared preferences.
   *
   * @return the preference handler
   */
  public SharedPreferences getPreferences();

  /**
   * Accesses the package manager for the application.
   *
   * @return the package manager
   */
  public PackageManager getPackageManager();

  public FileRef getAppComponent();
}
