/*
 * Standalone static helpers for package metadata, file trees, query strings and reflection. The
 * methods share no state and can be called in any order.
 */
package zalsavel;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.elbelor.sdk.ui.view.MraidView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public final class Utils {

    /**
     * Reports the exception and returns null if the package manager cannot find the app's own
     * package name.
     */
    public static ApplicationInfo getApplicationInfo(final Context context) {
	final PackageManager pm = context.getPackageManager();
	final String packageName = context.getPackageName();
	try {
	    return pm.getApplicationInfo(packageName, 0);
	} catch (final PackageManager.NameNotFoundException e) {
	    SdkErrorReporter.reportException(e);
	    return null;
	}
    }

    /**
     * Children are deleted depth first, so each directory is empty by the time its own delete
     * runs. The result reflects only the outermost delete.
     */
    public static boolean deleteRecursive(final File fileOrDirectory) {
	if (fileOrDirectory.isDirectory()) {
	    final File[] fileList = fileOrDirectory.listFiles();
	    for (final File child : fileList) {
		deleteRecursive(child);
	    }
	}
	return fileOrDirectory.delete();
    }

    public static HashMap<String, String> parseQuery(final String query) {
	// Prefixing a dummy host lets Uri parse a bare query string. For "a=1&b=x%20y" the map is
	// {a="1", b="x y"}; a repeated name maps to the first value, as getQueryParameter returns.
	final Uri uri = Uri.parse("http://localhost/?" + query);
	final HashMap<String, String> params = new HashMap<>();
	final Set<String> names = getQueryParameterNames(uri);
	for (final String name : names) {
	    params.put(name, uri.getQueryParameter(name));
	}
	return params;
    }

    /**
     * Scans the raw query by hand. Each segment up to the next '&' yields a name, cut at the first
     * '=' inside that segment (or at the segment's end) and then decoded. The LinkedHashSet keeps
     * first-seen order and drops duplicates.
     */
    private static Set<String> getQueryParameterNames(final Uri uri) {
	if (uri == null) {
	    return Collections.emptySet();
	}
	final String query = uri.getEncodedQuery();
	if (query == null) {
	    return Collections.emptySet();
	}
	final Set<String> names = new LinkedHashSet<>();
	int start = 0;
	do {
	    final int next = query.indexOf('&', start);
	    final int end = (next == -1) ? query.length() : next;
	    int separator = query.indexOf('=', start);
	    // An '=' found past the current '&' belongs to a later pair, so the name runs to the
	    // segment's end. For example, "a&b=1" yields the names a and b.
	    if (separator > end || separator == -1) {
		separator = end;
	    }
	    final String name = query.substring(start, separator);
	    names.add(Uri.decode(name));
	    // Continue after the '&' separator.
	    start = end + 1;
	} while (start < query.length());
	return Collections.unmodifiableSet(names);
    }

    /**
     * Looks up a public method named methodName that takes no parameters, since the type list
     * stays empty, and invokes it on mraidView with args. Any exception in the lookup or the call
     * yields null.
     */
    public static Object invokeMethod(final Class clazz, final MraidView mraidView, final String methodName, final Object... args) {
	try {
	    final ArrayList<Class<?>> parameterTypes = new ArrayList<>();
	    return clazz.getMethod(methodName, parameterTypes.toArray(new Class[parameterTypes.size()])).invoke(mraidView, args);
	} catch (final Exception e) {
	}
	return null;
    }

    public static boolean handlesConfigChanges(final Activity activity){
    	try {
	    final PackageManager pm = activity.getPackageManager();
	    final ActivityInfo activityInfo = pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
	    // CONFIG_SCREEN_SIZE exists from API level 13 on; below that level only orientation
	    // handling is required.
	    boolean isAndroid3 = Build.VERSION.SDK_INT >= 13;
	    boolean isOrientationChangeHandled = (activityInfo.configChanges & ActivityInfo.CONFIG_ORIENTATION) == ActivityInfo.CONFIG_ORIENTATION;
	    boolean isScreenSizeChangeHandled = isAndroid3 ? (activityInfo.configChanges & ActivityInfo.CONFIG_SCREEN_SIZE) == ActivityInfo.CONFIG_SCREEN_SIZE : true;
	    return isOrientationChangeHandled && isScreenSizeChangeHandled;
        } catch (final PackageManager.NameNotFoundException e) {
        	return false;
        }
    }

    /**
     * Returns the object, or throws NullPointerException when it is null.
     */
    public static <T> T checkNotNull(final T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }
}
