/*
 * Keeps the manga list's source, sort and filter choices. The source and the three sort orders are
 * stored under string keys; they are read through the app component's preferences and written
 * through Prefs. The filter mode and category states live only in static fields, so they last
 * until the process ends. Each changed-or-active check compares against the default its getter
 * uses.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.lib.controller.impl.SourceCategoryMap;

import java.util.Map;

public final class MangaListPreferences {
    /**
     * Null until setCategoryStates. The map is kept by reference, so the caller and this class
     * share it, and the clear calls empty it for both.
     */
    private static Map<SourceCategoryMap, Integer> categoryStates = null;
    private static int filterMode = 0;

    public static int getMangaSource() {
        // Gives -1 when no source was ever stored.
        return App.getInstance().component.getPreferences().getInt("manga-source", -1);
    }

    public static void setMangaSource(int source) {
        Prefs.putInt("manga-source", source);
    }

    public static int getFilterMode() {
        return filterMode;
    }

    public static void setFilterMode(int mode) {
        filterMode = mode;
    }

    public static boolean isFilterModeActive() {
        return filterMode != 0;
    }

    public static int getMangaSortBy() {
        return App.getInstance().component.getPreferences().getInt("manga-sort-by", 0);
    }

    public static void setMangaSortBy(int sortBy) {
        Prefs.putInt("manga-sort-by", sortBy);
    }

    /**
     * Compares with the getter's default of 0, so storing 0 explicitly counts as unchanged.
     */
    public static boolean isMangaSortChanged() {
        return App.getInstance().component.getPreferences().getInt("manga-sort-by", 0) != 0;
    }

    public static int getLatestSortBy() {
        return App.getInstance().component.getPreferences().getInt("latest-sort-by", 2);
    }

    public static void setLatestSortBy(int sortBy) {
        Prefs.putInt("latest-sort-by", sortBy);
    }

    /**
     * The default here is 2, not 0; for example, a stored 0 counts as changed.
     */
    public static boolean isLatestSortChanged() {
        return App.getInstance().component.getPreferences().getInt("latest-sort-by", 2) != 2;
    }

    public static Map<SourceCategoryMap, Integer> getCategoryStates() {
        return categoryStates;
    }

    public static void setCategoryStates(Map<SourceCategoryMap, Integer> states) {
        categoryStates = states;
    }

    public static boolean hasActiveCategoryStates() {
        if (categoryStates == null) {
            return false;
        }
        // Any non-zero state counts as active, and an empty map gives false. Each value is
        // unboxed, so none may be null.
        for (Integer state : categoryStates.values()) {
            if (state.intValue() != 0) {
                return true;
            }
        }
        return false;
    }

    public static void clearCategoryStates() {
        if (categoryStates != null) {
            categoryStates.clear();
        }
    }

    public static int getFavoritesSortBy() {
        return App.getInstance().component.getPreferences().getInt("favorites-sort-by", 0);
    }

    public static void setFavoritesSortBy(int type) {
        Prefs.putInt("favorites-sort-by", type);
    }

    public static boolean isFavoritesGroupedBySources() {
        return App.getInstance().component.getPreferences().getBoolean("favorites-group-by-sources", true);
    }

    public static void setFavoritesGroupedBySources(boolean groupBySource) {
        Prefs.putBoolean("favorites-group-by-sources", groupBySource);
    }

    /**
     * Resets the manga and latest sorts, filter mode and category states to their defaults; the
     * favourites sort and grouping are left as they are.
     */
    public static void resetSortPreferences() {
        if (categoryStates != null) {
            categoryStates.clear();
        }
        Prefs.putInt("manga-sort-by", 0);
        Prefs.putInt("latest-sort-by", 2);
        filterMode = 0;
    }
}
