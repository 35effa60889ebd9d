/*
 * Shared base for the two recent-manga tabs. It builds their adapter, loads items with the current
 * filter, and refreshes when particular activity results come back. The selectable flag and the
 * selected-id list are not stored here. Both come from static no-argument methods invoked on a
 * class loaded through ReflectionHelper, and isSelectable repeats that lookup on each call.
 * Failures in those calls are unwrapped to their cause and rethrown unchecked through rethrow.
 */
package com.zalsavel.mangarock.android.screens.main.recent;

import android.content.Context;
import android.content.Intent;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaListFragment;

import java.util.List;

import zalsavel.ListCursorAdapterBase;
import zalsavel.TagLogger;
import zalsavel.RecentMangaListFragmentBase;
import zalsavel.ReflectionHelper;

public abstract class RecentListFragment extends BaseMangaListFragment {

    /**
     * Tagged logger shared with subclasses; the other-device tab logs its fetch failures here.
     */
    protected static final TagLogger log = TagLogger.builder().tag("RECENT").build();

    @Override
    protected final ListCursorAdapterBase createAdapter() {
        try {
            Context context = getContext();
            boolean selectable;
            try {
                // Method.invoke wraps an exception thrown by the target method, so the catch
                // rethrows the cause rather than the wrapper.
                selectable = (Boolean) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("\u02cb\u02cb", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            List selectedIds;
            try {
                selectedIds = (List) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            return new RecentMangaListFragmentBase(context, null, null, false, selectable, selectedIds);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    protected void loadData() {
        // Subclasses can override this; the other-device tab replaces it with a server sync.
        loadItems(getFilter());
    }

    @Override
    public final boolean isSelectable() {
        try {
            try {
                return (Boolean) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("\u02cb\u02cb", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 9002 refreshes only for result codes 100 or 101, while request 1005 refreshes
        // for any result. For example, 9002 with result 0 leaves the list unchanged.
        if (requestCode == 9002 && (resultCode == 101 || resultCode == 100)) {
            refresh();
        } else if (requestCode == 1005) {
            refresh();
        }
    }

    // Throws the given throwable unchecked.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable escape without a throws clause. The
        // declared RuntimeException return lets callers write throw rethrow(...) to satisfy the
        // compiler.
        throw (T) thrown;
    }
}
