/*
 * Exposes OpenHelperManager's behaviour under this name without adding anything.
 */
package zalsavel;

import com.j256.ormlite.android.apptools.OpenHelperManager;

public final class DatabaseManager extends OpenHelperManager {
}
